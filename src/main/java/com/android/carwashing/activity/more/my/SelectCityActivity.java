/*
 * Shows the region abbreviations in a grid (the title calls this picking a plate) and returns the
 * tapped one to the caller as the extra NAME with RESULT_OK, then closes.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.carwashing.activity.base.TitleActivity;
import com.valterex.renwoxing.R;

public class SelectCityActivity extends TitleActivity {
private GridView gv_city;
/**
 * The array order is the grid order; getView and the click handler both index it by position.
 */
private String[] cities = {"京","沪","粤","浙","津","渝","川","苏","鄂","皖","湘","闽","黑","吉","辽","鲁","冀","甘","陕","宁","豫","晋","赣","琼","贵","黔","云","桂","青","新","蒙","藏","使"};

	
	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectcity);
		gv_city = (GridView) findViewById(R.id.gv_city);
		GridAdapter adapter = new GridAdapter (this, R.layout.item_selectcity, cities);
		gv_city.setAdapter(adapter);
		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = getIntent();
				intent.putExtra("NAME", cities[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void addListeners() {

	}

	@Override
	protected void initViews() {
		showBackBtn();
		setTitleText("选择车牌");

	}

	@Override
	protected void requestOnCreate() {

	}
	
	public class GridAdapter extends ArrayAdapter<String> {

		private int mResourceId;
		public GridAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
			mResourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String city = cities[position];
			// Inflates a new row from mResourceId for every position, with no parent, and puts the
			// abbreviation in R.id.select_city.
			View view = getLayoutInflater().inflate(mResourceId, null);
			TextView text = (TextView) view.findViewById(R.id.select_city);
			text.setText(city);
			return view;
		}

	}

}
