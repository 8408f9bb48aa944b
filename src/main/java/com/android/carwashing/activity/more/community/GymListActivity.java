/*
 * Lists gym merchants fetched page by page over HTTP and opens a detail screen for the tapped one.
 * requestOnCreate loads page 1. Pulling down clears the list and reloads from page 1, and pulling
 * up asks for the page after the last one loaded. Each response is appended to gymInfo, which the
 * adapter reads directly. An empty page turns off pull-up until the next pull-down.
 */
package com.android.carwashing.activity.more.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.HttpResult;
import com.android.carwashing.netdata.bean.MerchantCourtInfo;
import com.android.carwashing.utils.HttpHelper;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class GymListActivity extends BaseActivity {

	private FrameLayout back;
	private TextView tv_title;
	private PullToRefreshListView list;
	private InfoAdapter adapter;
	/**
	 * Holds every loaded row; only the HTTP callback adds to it, and only pull-down clears it.
	 */
	private List<MerchantCourtInfo> gymInfo = new ArrayList<MerchantCourtInfo>();
	/**
	 * page is 1-based and holds the last page loaded. Each request asks for pageSize (10) rows.
	 */
	private int page = 1, pageSize = 10;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gym_list);

		back = (FrameLayout) findViewById(R.id.titlebar_back);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		list = (PullToRefreshListView) findViewById(R.id.gym_order_list);

		adapter = new InfoAdapter();
		list.setAdapter(adapter);
		// BOTH allows a refresh from the top and loading more from the bottom.
		list.setMode(PullToRefreshBase.Mode.BOTH);

	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(getResources().getString(R.string.gym_order));
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before the request empties the list until page 1 arrives,
				// so old rows are not mixed with new ones.
				gymInfo.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				// Restores pull-up, which an earlier empty page may have switched off.
				list.setMode(PullToRefreshBase.Mode.BOTH);
				getData(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced only once the next page arrives with rows.
				getData(page + 1);
			}
		});

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
		getData(page);
	}

	private void getData(final int page) {
		// The page parameter hides the field, so the request asks for the page being fetched, not
		// the last one loaded.
		HttpHelper.sendGetRequest("http://carwash.example/carwashing/api/getAllMerchentCourts?page=" + page + "&pageSize=" + pageSize,
				MerchantCourtInfo[].class, new HttpHelper.HttpGetRequestCallback<MerchantCourtInfo[]>() {

					@Override
					public void onFinished(HttpResult<MerchantCourtInfo[]> result) {
						// Stops the refresh indicator on every response, whatever its content.
						list.onRefreshComplete();
						// Rows are appended and the page field advances only when some arrive:
						// with page 2 loaded, a pull-up asks for 3, and 10 rows set page to 3; the
						// field is reached through GymListActivity.this because the parameter
						// hides it.
						if (result.data != null && result.data.length != 0) {
							for (MerchantCourtInfo i : result.data) {
								gymInfo.add(i);
							}
							adapter.notifyDataSetChanged();
							GymListActivity.this.page = page;
						} else if (result.data != null && result.data.length == 0) {
							// An empty page means no more rows, so only pull-down stays available;
							// null data leaves both mode and page as they were.
							list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
	}

	private class InfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gymInfo == null ? 0 : gymInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return gymInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates item_gym_order only for new rows and caches its child views in the tag for
			// recycled ones.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_gym_order, parent, false);
				holder.img_gym = (ImageView) convertView.findViewById(R.id.gym_img);
				holder.name = (TextView) convertView.findViewById(R.id.gym_name);
				holder.addr = (TextView) convertView.findViewById(R.id.gym_addr);
				holder.time = (TextView) convertView.findViewById(R.id.gym_time);
				holder.money = (TextView) convertView.findViewById(R.id.gym_money);
				holder.dis = (TextView) convertView.findViewById(R.id.gym_dis);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MerchantCourtInfo info = gymInfo.get(position);
			// Only the name is bound; the other holder views keep what the layout gives them.
			holder.name.setText(info.merchantName);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes merchantName as the "name" extra that GymDetailActivity shows as its
					// title; info is final, so the listener keeps this row's item.
					startActivity(new Intent(mBaseActivity, GymDetailActivity.class).putExtra("name", info.merchantName));
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView img_gym;
			public TextView name;
			public TextView addr;
			public TextView time;
			public TextView money;
			public TextView dis;
		}

	}

}
