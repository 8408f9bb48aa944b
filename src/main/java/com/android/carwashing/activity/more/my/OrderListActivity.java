/*
 * Lists the current user's orders of one category, one page at a time. The "TYPE" extra picks both
 * the endpoint in getIntentData and the title text in initViews. requestOnCreate loads page 1.
 * Pulling down resets to page 1 and pulling up moves to the next page, and each pull starts a new
 * OrderInfoTask. That task fetches the page in the background and merges it into the list the
 * adapter shows. While the screen is resumed, a handler redraws the list every second. onRestart
 * reloads from page 1.
 */
package com.android.carwashing.activity.more.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.PayAllTypesActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.adapter.OrderAdapter;
import com.android.carwashing.netdata.bean.OrderInfo;
import com.android.carwashing.utils.BaseAsyncTask;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListActivity extends BaseActivity implements
		View.OnClickListener {

	private FrameLayout back;
	private TextView title;
	private PullToRefreshListView listView;
	private OrderAdapter orderAdapter;
	private OrderInfoTask orderInfoTask;
	/**
	 * This is the same list instance handed to the adapter, so rows change only by mutating it
	 * here and then calling notifyDataSetChanged.
	 */
	private ArrayList<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private OrderInfo[] orderInfo = null;

    private LinearLayout no_data;
    private TextView place_order;

	/**
	 * Page numbers start at 1 and are sent as "page", with pageSize sent as "pagesize".
	 */
	private int page = 1;
	private int pageSize = 10;

	/**
	 * Holds -1 when the extra is absent; URL then stays null and the title stays empty.
	 */
	private int TYPE;

	private String URL;

	@Override
	protected void getIntentData() {
		// Example: TYPE 4 selects the to-be-commented endpoint here and the matching title in
		// initViews. The two switches must be kept in step.
		TYPE = getIntent().getIntExtra("TYPE", -1);
		if (TYPE != -1) {
			switch (TYPE) {
			case 1:
				URL = "http://api.carwash.example/carwashing/api/getwaitingordersbyuserid/";
				break;
			case 2:
				URL = "http://api.carwash.example/carwashing/api/gettobepaidordersbyuserid/";
				break;
			case 3:
				URL = "http://api.carwash.example/carwashing/api/gettobeusedordersbyuserid/";
				break;
			case 4:
				URL = "http://api.carwash.example/carwashing/api/gettobecommentedordersbyuserid/";
				break;
			case 5:
				URL = "http://api.carwash.example/carwashing/api/getrefundordersbyuserid/";
				break;
			case 6:
				URL = "http://api.carwash.example/carwashing/api/getparkingordersbyuserid/";
				break;
			case 7:
				URL = "http://api.carwash.example/carwashing/api/getdesignateddrivingordersbyuserid/";
				break;
			case 8:
				URL = "";
				break;
			case 9:
				URL = "http://api.carwash.example/carwashing/api/getgroupbuyordersbyuserid/";
				break;
			}
		}
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order);
		back = (FrameLayout) findViewById(R.id.titlebar_back);
		title = (TextView) findViewById(R.id.titlebar_title);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        place_order = (TextView) findViewById(R.id.place_order);
		listView = (PullToRefreshListView) findViewById(R.id.order_list);
		// 设置上拉刷新,下拉刷新模式,作用可以让两端都可以刷新
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter keeps a reference to orderInfos, which onPostExecute clears and fills.
		orderAdapter = new OrderAdapter(mBaseActivity, orderInfos);
		listView.setAdapter(orderAdapter);
        // The empty view shows whenever the adapter has no rows, for example after page 1 is
        // cleared and nothing is returned.
        listView.setEmptyView(no_data);
		// 设置上拉下拉监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新,相当于刷新
				page = 1;
				doOrderTask();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新,相当于加载更多
				page = page + 1;
				doOrderTask();
			}
		});
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(this);
        place_order.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		String titleText = "";
		if (TYPE != -1) {
			switch (TYPE) {
			case 1:
				titleText = "待接单";
				break;
			case 2:
				titleText = "待支付";
				break;
			case 3:
				titleText = "待使用";
				break;
			case 4:
				titleText = "待评价";
				break;
			case 5:
				titleText = "退款";
				break;
			case 6:
				titleText = "停车";
				break;
			case 7:
				titleText = "代驾";
				break;
			case 8:
				titleText = "车服务";
				break;
			case 9:
				titleText = "团购";
				break;
			}
		}
		title.setText(titleText);
	}

	@Override
	protected void requestOnCreate() {
		doOrderTask();
	}

	/**
	 * Builds a fresh task for each request. The task reads page only when it runs, so callers set
	 * page before calling this.
	 */
	public void doOrderTask() {
		orderInfoTask = new OrderInfoTask(mBaseActivity);
		addTask(orderInfoTask);
		orderInfoTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
        case R.id.place_order:
            startActivity(new Intent(mBaseActivity,HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
            break;
		}
	}

	/**
	 * Opens the payment screen, passing the order as "ORDER_INFO" and its list position as
	 * "POSITION".
	 */
	public class PayOrderListener extends OnSingleClickListener {

		private OrderInfo order;
		private int position;
		private int type;

		public PayOrderListener(OrderInfo order, int position, int type) {
			this.order = order;
			this.position = position;
			this.type = type;
		}

		@Override
		public void doOnClick(View v) {
                startActivity(new Intent(mBaseActivity,PayAllTypesActivity.class).putExtra("ORDER_INFO",order).putExtra("POSITION",position));
		}
	}

	public class OrderInfoTask extends BaseAsyncTask<Void, Void, OrderInfo[]> {

		public OrderInfoTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog.show();
		}

		@Override
		protected OrderInfo[] doInBackground(Void... params) {
			// Needs a logged-in user in MyApplication.mUserInfo. The id is appended to the
			// endpoint, so user 42 requests the endpoint path ending in "/42".
			long user_id = MyApplication.mUserInfo.getId();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("page", page);
			map.put("pagesize", pageSize);
			return accessor_get.execute(URL + user_id, map, OrderInfo[].class);
		}

		@Override
		protected void onPostExecute(OrderInfo[] result) {
			super.onPostExecute(result);
			listView.onRefreshComplete();
			// Page 1 replaces the list, while later pages append. For example, a second page of up
			// to 10 orders goes after the first 10.
			if (page == 1) {
				orderInfos.clear();
			}
			if (result != null) {
				// 加载成功,关闭加载窗口
				mLoadingDialog.dismiss();
				orderInfo = result;
				for (OrderInfo info : orderInfo) {
					orderInfos.add(info);
				}
			}
			// 加载所有的Order信息
			orderAdapter.notifyDataSetChanged();

			// 如果没有订单
			if (result == null) {
				mLoadingDialog.dismiss();
				showToast("没有更多订单!");
				orderInfoTask.cancel(true);
				// A null result ends paging. Pull-up is disabled so page stops growing, and a
				// later pull-down that returns data switches both directions back on.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			orderAdapter.notifyDataSetChanged();
		}
	}

    /**
     * The runnable reposts itself every 1000 ms, so it keeps redrawing until its callbacks are
     * removed.
     */
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            orderAdapter.notifyDataSetChanged();
            timerHandler.postDelayed(this,1000);
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example after the payment screen, reloads from the first
        // page so any changed orders show.
        page = 1;
        doOrderTask();
    }

    @Override
    protected void onResume() {
        // The one-second redraw loop starts only while the screen is in the foreground.
        timerHandler.postDelayed(timerRunnable,1000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removing the callbacks breaks the self-reposting chain, so no redraws run while paused.
        timerHandler.removeCallbacks(timerRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacks(timerRunnable);
    }
}
