/*
 * Lists the user's orders page by page and offers shortcuts to order lists filtered by type.
 * requestOnCreate, onRestart and the pull-to-refresh listener all call doOrderListTask, which
 * starts an AllOrderTask that reads the shared page field. Pulling down resets page to 1, and
 * pulling up increments it. onPostExecute clears orderInfos on page 1, appends the new page, and
 * sets the list's pull mode depending on whether data came back. A Handler reruns
 * notifyDataSetChanged every second between onResume and onPause.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.adapter.OrderAdapter;
import com.android.carwashing.netdata.bean.Exchange;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.utils.BaseAsyncTask;
import com.fushi.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AllOrderActivity extends BaseActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "AllOrderActivity";

	private TextView title_text;
	private TextView title_right_text;
	private FrameLayout back;
	private Button allOrder;
	private Button typeOrder;
	private LinearLayout type_order;
	private PullToRefreshListView all_order;
	private LinearLayout myOrder;
	private LinearLayout no_data;
	private TextView place_order;

	private ImageView iv_park;
	private ImageView iv_driving;
	private ImageView iv_help;
	private ImageView iv_buy;

	/**
	 * Holds only the last page returned; orderInfos holds the accumulated list the adapter shows.
	 */
	private OrderInfo[] orderInfo = null;
	/**
	 * The adapter holds this same list, so it is changed in place and never replaced.
	 */
	private ArrayList<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private OrderAdapter orderAdapter;
	private AllOrderTask allOrderTask;

	/**
	 * 1-based page number read by the task's doInBackground; each request asks for pagesize, 10,
	 * orders.
	 */
	private int page = 1;
	private int pagesize = 10;

	/**
	 * Never assigned in this class, so the adapter receives null.
	 */
	private Exchange exchange = null;

	protected void getIntentData() {
	}

	// 重新获取数据
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads from the first page, so the list is rebuilt instead of
		// appended to.
		page = 1;
		doOrderListTask();
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_all_order);
		title_text = (TextView) findViewById(R.id.titlebar_title);
		title_right_text = (TextView) findViewById(R.id.titlebar_right_text);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		allOrder = (Button) findViewById(R.id.all_order);
		typeOrder = (Button) findViewById(R.id.type_order);
		type_order = (LinearLayout) findViewById(R.id.type_order_content);
		all_order = (PullToRefreshListView) findViewById(R.id.all_order_list);
		myOrder = (LinearLayout) findViewById(R.id.allOrder);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		place_order = (TextView) findViewById(R.id.place_order);

		iv_park = (ImageView) findViewById(R.id.order_park);
		iv_driving = (ImageView) findViewById(R.id.order_driving);
		iv_help = (ImageView) findViewById(R.id.order_help);
		iv_buy = (ImageView) findViewById(R.id.order_buy);

		// BOTH lets the user pull down to reload and pull up to fetch the next page.
		all_order.setMode(PullToRefreshBase.Mode.BOTH);
		orderAdapter = new OrderAdapter(mBaseActivity, orderInfos,
				exchange);
		all_order.setAdapter(orderAdapter);
		// The empty view appears whenever orderInfos is empty after the adapter is notified.
		all_order.setEmptyView(no_data);

		all_order
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						doOrderListTask();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Increments before the request: from page 1, a pull-up asks for page 2
						// and the result is appended.
						++page;
						doOrderListTask();
					}

				});

	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(this);
		allOrder.setOnClickListener(this);
		typeOrder.setOnClickListener(this);
		place_order.setOnClickListener(this);

		iv_park.setOnClickListener(this);
		iv_driving.setOnClickListener(this);
		iv_help.setOnClickListener(this);
		iv_buy.setOnClickListener(this);
	}

	@Override
	protected void initViews() {

		changeBackground(0);
		no_data.setVisibility(View.VISIBLE);

		title_text.setText("我的订单");
		title_right_text.setTextColor(getResources().getColor(
				R.color.blue_green));
	}

	@Override
	protected void requestOnCreate() {
		doOrderListTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.all_order:
			changeBackground(0);
			break;
		case R.id.type_order:
			changeBackground(1);
			break;
		// Each type shortcut opens OrderListActivity with a TYPE extra: 6, 7, 8 and 9 for the
		// park, driving, help and buy icons.
		case R.id.order_park:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 6));
			break;
		case R.id.order_driving:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 7));
			break;
		case R.id.order_help:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 8));
			break;
		case R.id.order_buy:
			startActivity(new Intent(mBaseActivity, OrderListActivity.class)
					.putExtra("TYPE", 9));
			break;
		case R.id.place_order:
			// 跳转到首页
			startActivity(new Intent(mBaseActivity, HomeActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));

			break;
		}

	}

	// 改变“我的订单”相关控件的背景和文本颜色
	private void changeBackground(int type) {
		switch (type) {
		case 0:
			allOrder.setTextColor(getResources().getColor(
					R.color.common_white));
			allOrder.setBackgroundResource(R.drawable.bg_assess_selected);
			typeOrder.setTextColor(getResources().getColor(R.color.blue_green));
			typeOrder.setBackgroundResource(R.drawable.bg_unassess_normal);
			title_right_text.setVisibility(View.GONE);
			type_order.setVisibility(View.GONE);
			myOrder.setVisibility(View.VISIBLE);

			break;
		case 1:
			allOrder
					.setTextColor(getResources().getColor(R.color.blue_green));
			allOrder.setBackgroundResource(R.drawable.bg_assess_normal);
			typeOrder
					.setTextColor(getResources().getColor(R.color.common_white));
			typeOrder.setBackgroundResource(R.drawable.bg_unassess_selected);
			title_right_text.setVisibility(View.GONE);

			myOrder.setVisibility(View.GONE);
			type_order.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}

	}

	/**
	 * 订单列表
	 * 
	 */
	public class AllOrderTask extends BaseAsyncTask<Void, Void, OrderInfo[]> {

		JSONAccessor accessor_get;

		public AllOrderTask(Context mContext) {
			super(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected OrderInfo[] doInBackground(Void... params) {
			// The user id is appended to the path, while page and pagesize go in the parameter
			// map.
			accessor_get = new JSONAccessor(mBaseActivity, 2);
			// Requires a logged-in user, because mUserInfo is dereferenced without a check.
			long user_id = MyApplication.mUserInfo.getId();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("page", page);
			map.put("pagesize", pagesize);
			return accessor_get.execute("http://www.server.example/carwashing/api/getordersbyuserid/"
					+ user_id, map, OrderInfo[].class);
		}

		@Override
		protected void onPostExecute(OrderInfo[] t) {
			super.onPostExecute(t);

			// Ends the pull animation first, whatever the result.
			all_order.onRefreshComplete();

			// Clearing only on page 1 makes a reload replace the list while later pages append.
			// For example, pages 1 and 2 give 20 items, and a pull-down then leaves only the new
			// 10.
			if (page == 1)
				orderInfos.clear();

			if (t != null) {
				mLoadingDialog.dismiss();
				orderInfo = t;
				for (OrderInfo obj : orderInfo) {
					orderInfos.add(obj);
				}
			}

			orderAdapter.notifyDataSetChanged();
			// A null result counts as no more orders, so pull-up is disabled with PULL_FROM_START
			// until a later successful load restores BOTH. page is not rolled back, so only a
			// pull-down, which resets it to 1, brings paging back.
			if (t == null) {
				mLoadingDialog.dismiss();
				showToast("没有更多订单!");
				allOrderTask.cancel(true);
				all_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				all_order.setMode(PullToRefreshBase.Mode.BOTH);
			}

			orderAdapter.notifyDataSetChanged();

		}
	}

	public void doOrderListTask() {
		allOrderTask = new AllOrderTask(mBaseActivity);
		addTask(allOrderTask);
		allOrderTask.execute();
	}

	final Handler timerHandler = new Handler();

	/**
	 * Re-posts itself every 1000 ms, so the adapter redraws each second while the screen is
	 * resumed.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			orderAdapter.notifyDataSetChanged();
			timerHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onResume() {
		timerHandler.postDelayed(timerRunnable, 1000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Removing the callback ends the loop; without it the runnable would keep rescheduling
		// itself while the screen is paused.
		timerHandler.removeCallbacks(timerRunnable);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timerHandler.removeCallbacks(timerRunnable);
	}
}
