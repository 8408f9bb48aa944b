/*
 * Shows a dialog-style picker listing the user's saved addresses in a grid, plus a countdown of
 * the time left on the user's latest order. initViews binds the adapter and starts the address
 * load; its callback filters the list, appends an add placeholder and refreshes the grid. Each
 * onResume fetches the latest order, and on success its remaining milliseconds seed a one-second
 * Timer that redraws the countdown on the UI thread. onPause and onDestroy cancel that timer
 * through the shared mTimer and mTimerTask fields. Picking an address returns it to the caller as
 * a result; the other taps open order or address screens and close this one.
 */
package com.android.carwashing.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.AllOrderActivity;
import com.android.carwashing.netdata.bean.AddressBean;
import com.android.carwashing.netdata.result.GetLastOrderResult;
import com.android.carwashing.task.MyAddressTask;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderActivity extends BaseActivity {

	private int mType = 1;
	private MyAddressTask mMyAddressTask;
	private GridAdapter mAdapter;
	private List<AddressBean> mOrderList;
	private List<AddressBean> mOrderList1;
	private GetLastOrderTask mGetLastOrderTask;

	/**
	 * Milliseconds left on the latest order, set from the server result and reduced by 1000 on
	 * each timer tick.
	 */
	private long mMilLeft;

	private LinearLayout mAllLayout;

	private GridView mGridView;

	private int offSet = 0;
	private LinearLayout mAddManage;
	private LinearLayout mLlHasNearOrder;
	private TextView mTvLeftTime;
	private LinearLayout mLlNoNearOrder;
	private int LINE_WIGHT;

	@Override
	protected void getIntentData() {
        // Defaults to 1 when the starting intent carries no ORDER_TYPE extra.
        mType = getIntent().getIntExtra("ORDER_TYPE", 1);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.order_dialog);
		mAddManage = (LinearLayout) findViewById(R.id.order_add_manage);
		mGridView = (GridView) findViewById(R.id.order_gridview);
		mAllLayout = (LinearLayout) findViewById(R.id.o_d_alllayout);
		
		mLlHasNearOrder = (LinearLayout) findViewById(R.id.ll_has_near_order);
		mTvLeftTime = (TextView) findViewById(R.id.tv_left_time);
		mLlNoNearOrder = (LinearLayout) findViewById(R.id.ll_no_near_order);
	}

	@Override
	protected void addListeners() {
		// Tapping the root layout outside the content closes the screen.
		mAllLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mLlHasNearOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SINGLE_TOP reuses an AllOrderActivity already on top of the task instead of
				// stacking a second copy.
				Intent intent = new Intent(mBaseActivity, AllOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		mLlNoNearOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity, AllOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		mAddManage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseActivity,AddressActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void initViews() {
		mAdapter = new GridAdapter();
		mOrderList = new ArrayList<AddressBean>();
		mOrderList1 = new ArrayList<AddressBean>();
		mGridView.setAdapter(mAdapter);
		// The adapter must be set and both lists created before this call, because its success
		// callback clears those lists and notifies mAdapter.
		doMyAddressTask();

	}

	@Override
	protected void requestOnCreate() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order is fetched on every resume, not once, because onPause stops the countdown and
		// only a fresh server time restarts it.
		doGetLastOrderTask();
	}
	
	private Timer mTimer ;
	private TimerTask mTimerTask;
	@Override
	protected void onPause() {
		// The timer is cancelled only while a task exists, so a countdown that already ended and
		// nulled both fields is skipped.
		if(null != mTimerTask){
			mTimerTask.cancel();
			mTimerTask = null;
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
		}
		super.onPause();
	}
	
	private void doGetLastOrderTask(){
		mGetLastOrderTask = new GetLastOrderTask(mBaseActivity);
		addTask(mGetLastOrderTask);
		mGetLastOrderTask.execute();
	}

	private class GetLastOrderTask extends BaseAsyncTask<Void, Void, GetLastOrderResult>{

		public GetLastOrderTask(Context context) {
			super(context);
		}

		@Override
		protected GetLastOrderResult doInBackground(Void... param) {
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "getLastOrder");
			// Reads the logged-in user's id, so the user info must be loaded before this screen
			// runs.
			mapParams.put("user_id", MyApplication.mUserInfo.getId());
			
			GetLastOrderResult result = accessor.execute("http://api.carwash.example/carwashing/user",
					mapParams, GetLastOrderResult.class);
			return result;
		}

		@Override
		protected void onPostExecute(GetLastOrderResult result) {
			super.onPostExecute(result);
			stop();
			ResultHandler.Handle(mBaseActivity, result, new ResultHandler.OnHandleListener<GetLastOrderResult>() {

				@Override
				public void onSuccess(GetLastOrderResult result) {
					// Only a successful result starts the countdown; on network or server errors
					// neither order panel changes.
					mMilLeft = result.getTime();
					startTimerTask();
				}

				@Override
				public void onNetError() {
					
				}

				@Override
				public void onError(int errNo, String errMsg) {
					
				}
			});
		}
	}
	
	// Counts down the time left on the latest order once per second
	private void startTimerTask(){
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A value of 1000 or less counts as expired, so the last shown value is 1
						// second before the no-order panel replaces the countdown and the timer
						// stops itself.
						if(mMilLeft <= 1000){
							mLlHasNearOrder.setVisibility(View.GONE);
							mLlNoNearOrder.setVisibility(View.VISIBLE);
							if(null != mTimerTask){
								mTimerTask.cancel();
								mTimerTask = null;
								if(mTimer != null){
									mTimer.cancel();
									mTimer = null;
								}
							}
						}else{
							mLlNoNearOrder.setVisibility(View.GONE);
							mLlHasNearOrder.setVisibility(View.VISIBLE);
							// Example: 3,720,000 ms is 3720 s, which is 62 minutes, so h = 1 and m
							// = 62 % 60 = 2; 90,000 ms shows 1 minute, and 45,000 ms shows 45
							// seconds.
							if(mMilLeft/1000/60/60 >= 1){
								long h = mMilLeft/1000/60/60;
								long m = mMilLeft/1000/60%60;
								mTvLeftTime.setText(h + "小时" + m + "分钟");
							}else if(mMilLeft/1000/60 >= 1){
								long m = mMilLeft/1000/60;
								mTvLeftTime.setText(m + "分钟");
							}else{
								mTvLeftTime.setText(mMilLeft/1000 + "秒");
							}
							// The decrement runs after the text is set, so the first tick, at
							// delay 0, shows the full server value.
							mMilLeft -= 1000;
						}
					}
				});
			}
		};
		// Cancelling any earlier Timer before making a new one keeps a second resume from running
		// two countdowns against the same mMilLeft.
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first run is immediate, then once every 1000 ms on the Timer's thread, which is why
		// the body hands off to runOnUiThread.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		if(null != mTimerTask){
			mTimerTask.cancel();
			mTimerTask = null;
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
		}
		super.onDestroy();
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts mOrderList, which includes the trailing placeholder entry, so once the load
			// succeeds the grid has at least one cell.
			return mOrderList.size();
		}

		@Override
		public AddressBean getItem(int position) {
			return mOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mBaseActivity.getLayoutInflater().inflate(
						R.layout.order_item, parent, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.order_item_tv);
				holder.add = (ImageView) convertView.findViewById(R.id.iv_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AddressBean item = mOrderList.get(position);
			// The entry with id -1 is the "add address" placeholder
			if(item.getId()==-1){
				holder.add.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
			}else{
				holder.add.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
			}
			// Type 0 entries are labelled with their address name, others with their own name; an
			// empty value clears the text so a recycled cell keeps no old label.
			if (item.getType() == 0) {
				if (!mBaseActivity.isEmpty(item.getAddress_name())) {
					holder.name.setText(item.getAddress_name());
				} else {
					holder.name.setText("");
				}
			} else {
				if (!mBaseActivity.isEmpty(item.getName())) {
					holder.name.setText(item.getName());
				} else {
					holder.name.setText("");
				}
			}
			holder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns the bound item and its address name to the caller even when the
					// label shown was the item's name.
					startIntent(item, item.getAddress_name());
				}
			});
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mBaseActivity, AddressActivity.class);
					// The placeholder opens AddressActivity with page 1, while the header's manage
					// button opens it with no extra.
					mIntent.putExtra("EXTRA_PAGE", 1);
					startActivity(mIntent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView name;
			ImageView add;
		}
	}

	private void doMyAddressTask() {
		mMyAddressTask = new MyAddressTask(mBaseActivity, -1);
		mMyAddressTask
				.setOnSuccessListener(new MyAddressTask.AddressListener() {

					@Override
					public void onAddressSuccess(List<AddressBean> list) {
						mOrderList.clear();
						mOrderList1.clear();
						// Only non-null entries of type 0 or 1 are kept; others are dropped before
						// the placeholder is added.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i) != null
									&& ((list.get(i).getType() == 0) || list
											.get(i).getType() == 1)) {
								mOrderList1.add(list.get(i));
							}
						}
						// The placeholder always goes last, so the add cell follows every real
						// address.
						AddressBean ab = new AddressBean();
						ab.setId(-1);
						mOrderList1.add(ab);
						// Filling the local list first and copying it in one addAll means the
						// adapter's list changes in a single step before the notify.
						mOrderList.addAll(mOrderList1);
						mAdapter.notifyDataSetChanged();
					}
				});
		mMyAddressTask.execute();
	}

	private void startIntent(AddressBean mAddressBean, String mAddressName) {
		Intent intent = new Intent();
		if (mAddressBean != null) {
			intent.putExtra("ORDER_INFO", mAddressBean);
		}

		if (mAddressName != null) {
			intent.putExtra("ORDER_ADDRESS", mAddressName);
		}
		// Result code 1015 with ORDER_INFO and ORDER_ADDRESS extras is what the starting activity
		// receives in onActivityResult.
		setResult(1015, intent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including each click handler above, goes through this override, so all
		// of them play the fade animation.
		overridePendingTransition(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
	}
}
