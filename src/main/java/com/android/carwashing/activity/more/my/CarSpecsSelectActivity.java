/*
 * Lists the specs of one car series and returns the name the user taps to the calling activity.
 * The series id comes from the "car_series_id" extra, and -1 (also the default) skips loading.
 * HttpHelper fetches a CarSpecs array by GET. The callback stores it in `carSpecs` and refreshes
 * SpecsAdapter, which reads that array directly. A tap puts "specsName" on the launching intent
 * and finishes with RESULT_OK.
 */
package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.CarSpecs;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.views.SideBar;
import com.valterex.renwoxing.R;

public class CarSpecsSelectActivity extends BaseActivity {
	private FrameLayout back;
	private ListView specsList;
	private TextView tv_title;
	private SpecsAdapter adapter;
	private long seriesId;
	private CarSpecs[] carSpecs;
	private SideBar sideBar;

	@Override
	protected void getIntentData() {
		seriesId = getIntent().getLongExtra("car_series_id", -1);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// Reuses the brand-selection layout, so initViews hides its alphabet SideBar, which this
		// list does not use.
		setContentView(R.layout.activity_brandselect);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		specsList = (ListView) findViewById(R.id.brand_list);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		adapter = new SpecsAdapter();
		specsList.setAdapter(adapter);
		specsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The launching intent is reused as the result data, so any extras it carried go
				// back to the caller along with specsName.
				Intent data = getIntent();
				String specsName = carSpecs[position].name;
				data.putExtra("specsName", specsName);
				setResult(RESULT_OK, data);
				finish();
			}
		});

	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		sideBar.setVisibility(View.GONE);
		tv_title.setText("选择车型");
	}

	@Override
	protected void requestOnCreate() {
		// Without a series id nothing is requested and the list stays empty, because getCount
		// returns 0 while carSpecs is null.
		if (seriesId != -1) {
			doSpecsAdapter();
		}
	}

	private void doSpecsAdapter() {
		HttpHelper.sendGetRequest(
				"http://carwash.example/carwashing/api/getCarSpecsBySeriesId/" + seriesId,
				CarSpecs[].class, new HttpHelper.HttpGetRequestCallback<CarSpecs[]>() {

					@Override
					public void onFinished(HttpResult<CarSpecs[]> result) {
						// A null result is ignored; a result whose data is null still refreshes
						// and simply shows no rows.
						if (result != null) {
							carSpecs = result.data;
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	public class SpecsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return carSpecs == null ? 0 : carSpecs.length;
		}

		@Override
		public Object getItem(int position) {
			return carSpecs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						android.R.layout.simple_list_item_1, null);
				holder.tView = (TextView) convertView
						.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarSpecs c = carSpecs[position];
			// Long names stay on one line and scroll as a marquee, repeating at most 6 times,
			// instead of wrapping.
			holder.tView.setSingleLine(true);
			holder.tView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.tView.setMarqueeRepeatLimit(6);
			holder.tView.setText(c.name);
			return convertView;
		}

		class ViewHolder {
			public TextView tView;
		}

	}
}
