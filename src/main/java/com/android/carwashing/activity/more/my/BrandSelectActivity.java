/*
 * Lets the user pick a car brand from a server list and returns the choice to the caller.
 * requestOnCreate fetches all brands, and the callback fills mBrands and the string adapter in the
 * same order, so a tapped position indexes both. The click handler writes the brand's id and name
 * into the launching intent and finishes with RESULT_OK.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.Brand;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.utils.HttpHelper;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择汽车品牌, 以 RESULT_OK 返回 "car_brand_id" 和 "brandName" (车系由 DiamondSelectActivity 选择).
 */
public class BrandSelectActivity extends BaseActivity {

	private ListView mList;
	/**
	 * Runs parallel to mAdapter: entry i here is the brand whose name is row i of the list.
	 */
	private List<Brand> mBrands = new ArrayList<Brand>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_brandselect);
		mList = (ListView) findViewById(R.id.brand_list);
	}

	@Override
	protected void addListeners() {
		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent that started this screen is reused as the result, so any extras the
				// caller put in come back along with the brand.
				Intent intent = getIntent();
				intent.putExtra("car_brand_id", mBrands.get(position).id);
				intent.putExtra("brandName", mBrands.get(position).name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.titlebar_title)).setText("选择品牌");
		// The layout's sidebar is hidden and not used on this screen.
		findViewById(R.id.sidebar).setVisibility(View.GONE);
		// The adapter starts empty; rows appear once the brand request returns.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mList.setAdapter(mAdapter);
	}

	@Override
	protected void requestOnCreate() {
		HttpHelper.sendGetRequest("http://backend.example/carwashing/api/getAllCarBrands", Brand[].class,
				new HttpHelper.HttpGetRequestCallback<Brand[]>() {
					@Override
					public void onFinished(HttpResult<Brand[]> result) {
						// A failed or empty response keeps the current list; a successful one
						// clears and refills both collections together so their indices stay
						// aligned.
						if (result != null && result.data != null) {
							mBrands.clear();
							mAdapter.clear();
							for (Brand brand : result.data) {
								mBrands.add(brand);
								// ArrayAdapter.add notifies the list view on each call by default,
								// so the rows appear as they are added.
								mAdapter.add(brand.name);
							}
						}
					}
				});
	}
}
