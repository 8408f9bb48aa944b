/*
 * Lets the user pick a car series for the brand id passed in the launching intent, and hands the
 * choice back to the caller. The brand id read in getIntentData gates the fetch in
 * requestOnCreate, so it must be set before that call. The GET callback stores the returned array
 * in diamond and refreshes DiamondAdapter, which draws one row per entry showing its name. Tapping
 * a row copies that entry's id and name into the launching intent and finishes with it as the
 * result.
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
import com.android.carwashing.netdata.bean.Diamond;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.utils.HttpHelper;
import com.android.carwashing.views.SideBar;
import com.valterex.renwoxing.R;

public class DiamondSelectActivity extends BaseActivity {
	
	private FrameLayout back;
	private TextView tv_title;
	private SideBar sideBar;
	private ListView list;
	private DiamondAdapter adapter;
	
    private Diamond[] diamond;
    private long brandId;
    
	@Override
	protected void getIntentData() {
		// -1 marks a missing extra; requestOnCreate then skips the fetch and the list stays empty.
		brandId = getIntent().getLongExtra("car_brand_id", -1);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_brandselect);
		
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		list = (ListView) findViewById(R.id.brand_list);
		adapter = new DiamondAdapter();
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes diamond directly because getView draws row i from diamond[i].
				long seriesId = diamond[position].id;
				String seriesName = diamond[position].name;
				// The launching intent is reused, so its existing extras, including car_brand_id,
				// go back with the result alongside the two new ones.
				Intent intent = getIntent();
				intent.putExtra("car_series_id", seriesId);
				intent.putExtra("seriesName", seriesName);
				// -1 equals Activity.RESULT_OK.
				setResult(-1, intent);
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
		tv_title.setText("选择车系");
		// The shared brand-selection layout includes a side bar; it is hidden for this plain list.
		sideBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void requestOnCreate() {
		if(brandId != -1) doDiamondTask();
	}
	
	private void doDiamondTask(){
		HttpHelper.sendGetRequest("http://backend.example/carwashing/api/getCarSeriesByBrandId/"+brandId, Diamond[].class, new HttpHelper.HttpGetRequestCallback<Diamond[]>() {
			@Override
			public void onFinished(HttpResult<Diamond[]> result) {
				// A null result leaves diamond unchanged, so the list keeps what it already
				// showed, which is nothing on first load.
				if(result != null){
					diamond = result.data;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public class DiamondAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 before the request completes or when the response carries no data, so no
			// row is ever read from a null array.
			return diamond == null ? 0 : diamond.length;
		}

		@Override
		public Object getItem(int position) {
			return diamond[position];
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; the click handler ignores id and uses position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
				holder.tView = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Diamond item = diamond[position];
			// Single-line mode is needed for MARQUEE ellipsizing to apply; long names scroll up to
			// 6 times instead of wrapping.
			holder.tView.setSingleLine(true);
			holder.tView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.tView.setMarqueeRepeatLimit(6);
			holder.tView.setText(item.name);
			
			return convertView;
		}
		
		class ViewHolder {
			public TextView tView;
		}
	}
}
