/*
 * A fragment for tab 2 of ChatMenuActivity shows two lists of a merchant's offers and two buttons
 * that open the dialer with the merchant's phone number. The merchant id and phone come from the
 * arguments that ChatMenuActivity.selectItem sets, so those arguments must be present. Once the
 * view exists, it starts GetListTask and CouponListTask, and each sends a request keyed by the
 * merchant id. On success each task fills its backing list, refreshes the adapter and stretches
 * the list view to 48 dp per row.
 */
package com.android.carwashing.activity.more.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseFragment;
import com.android.carwashing.netdata.bean.EventList;
import com.android.carwashing.netdata.bean.SellerCouponListBean;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.result.GetListResult;
import com.android.carwashing.netdata.result.SellerCouponListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.ResultHandler.OnHandleListener;
import com.fushi.lib.util.DensityUtils;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

public class ChatViewActivity extends BaseFragment {
	private ChatMenuActivity mActivity;
	private long mMerchantId;
	private String mLatlng;
	private String mType;
	private FrameLayout mCallCoupon;
	private FrameLayout mCallEvent;
	private ListView mCouponLv;
	private ListView mEventLv;
	private CouponListTask mCouponListTask;
	private CouponListAdapter mCouponListAdapter;
	private List<SellerCouponListBean> mListCoupon;
	private List<EventList> mListEvent;
	private EventListAdapter mEventAdapter;
	private GetListTask mGetListTask;
	private String mPhoneEvent = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any other activity.
		mActivity = (ChatMenuActivity) activity;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chatview_activity, null);
		mCouponLv = (ListView) view.findViewById(R.id.cv_a_listview1);
		mEventLv = (ListView) view.findViewById(R.id.cv_a_listview2);
		mCallCoupon = (FrameLayout) view.findViewById(R.id.cv_a_call1);
		mCallEvent = (FrameLayout) view.findViewById(R.id.cv_a_call2);
		return view;
	}

	@Override
	protected void getIntentData() {
		// getArguments must be non-null; a missing key gives 0 for the id and null for the
		// strings.
		mMerchantId = getArguments().getLong("MERCHANT_ID");
		mLatlng = getArguments().getString("LATLNG");
		mType = getArguments().getString("TYPE");
		// Absent when the merchant detail had not loaded as this fragment was created.
		mPhoneEvent = getArguments().getString("EXTRA_PHONENUM");
	}

	@Override
	protected void addListeners() {
		// Both buttons behave the same way: when isEmpty reports no number a toast is shown;
		// otherwise ACTION_DIAL opens the dialer prefilled with the number without placing the
		// call.
		mCallCoupon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mBaseActivity.isEmpty(mPhoneEvent)) {
					showToast("号码暂无");
				} else {
					@SuppressWarnings("deprecation")
					Intent phoneIntent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + mPhoneEvent));
					startActivity(phoneIntent);
				}
			}
		});
		mCallEvent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mBaseActivity.isEmpty(mPhoneEvent)) {
					showToast("号码暂无");
				} else {
					@SuppressWarnings("deprecation")
					Intent phoneIntent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + mPhoneEvent));
					startActivity(phoneIntent);
				}
			}
		});
	}

	@Override
	protected void initViews(View view) {
		// The lists are created here, before doRequest, because the task callbacks append to them.
		mListCoupon = new ArrayList<SellerCouponListBean>();
		mCouponListAdapter = new CouponListAdapter();
		// The coupon adapter goes on mEventLv and the event adapter on mCouponLv; each task later
		// resizes the view its own adapter sits in.
		mEventLv.setAdapter(mCouponListAdapter);
		mListEvent = new ArrayList<EventList>();
		mEventAdapter = new EventListAdapter();
		mCouponLv.setAdapter(mEventAdapter);
	}

	@Override
	protected void requestonViewCreated() {
		doRequest();
	}

	private void doRequest() {
		// Nothing is loaded when offline, so both lists stay empty.
		if (mBaseActivity.isNetworkAvailable()) {
			// stop() cancels through the outer field, which still points at the old task here, so
			// that instance is cancelled before the field is replaced.
			if (mGetListTask != null) {
				mGetListTask.stop();
			}
			mGetListTask = new GetListTask(mBaseActivity);
			mGetListTask.execute();
			if (mCouponListTask != null) {
				mCouponListTask.stop();
			}
			mCouponListTask = new CouponListTask(mBaseActivity);
			mCouponListTask.execute();
		}
	}

	/**
	 * Fetches the merchant's coupons. The params given to execute are ignored, because
	 * doInBackground builds its own with the action merchant.
	 */
	private class CouponListTask extends
			BaseAsyncTask<MerchantIdParam, Void, SellerCouponListResult> {

		public CouponListTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SellerCouponListResult doInBackground(MerchantIdParam... params) {
			MerchantIdParam param = new MerchantIdParam();
			param.setAction("merchant");
			param.setMerchant_id(mMerchantId + "");
			return accessor.execute("http://server.example/carwashing/event", param,
					SellerCouponListResult.class);
		}

		@Override
		protected void onPostExecute(SellerCouponListResult result) {
			super.onPostExecute(result);
			ResultHandler.Handle(mBaseActivity, result,
					new OnHandleListener<SellerCouponListResult>() {

						@Override
						public void onSuccess(SellerCouponListResult result) {
							if (result == null || result.getCoupon() == null) {
								return;
							}
							// Appends without clearing first, unlike GetListTask.
							for (int i = 0; i < result.getCoupon().size(); i++) {
								mListCoupon.add(result.getCoupon().get(i));
							}
							mCouponListAdapter.notifyDataSetChanged();
							// The height grows by 48 dp per row, converted to pixels; for example,
							// 3 coupons give 144 dp.
							mEventLv.getLayoutParams().height = DensityUtils
									.dp2px(mBaseActivity, mListCoupon.size() * 48);
						}

						@Override
						public void onNetError() {

						}

						@Override
						public void onError(int code, String message) {

						}
					});
		}

		@Override
		public void stop() {
			super.stop();
			if (mCouponListTask != null) {
				mCouponListTask.cancel(true);
				mCouponListTask = null;
			}
		}
	}

	/**
	 * Coupon rows use discount_item with the opening-time line made visible.
	 */
	private class CouponListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListCoupon.size();
		}

		@Override
		public SellerCouponListBean getItem(int position) {
			return mListCoupon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Row views are inflated once and their children cached in a ViewHolder tag, so
			// recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mBaseActivity).inflate(
						R.layout.discount_item, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.d_i_name);
				holder.price = (TextView) convertView.findViewById(R.id.d_i_price);
				holder.opentime = (TextView) convertView
						.findViewById(R.id.d_i_opentime);
				holder.opentime.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SellerCouponListBean item = mListCoupon.get(position);
			holder.name.setText(item.getContent());
			// The int cast drops the fraction, so 12.9 shows as 12.
			holder.price.setText(String.valueOf((int) (item.getMoney())));
			holder.opentime.setText(item.getUse_time());
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
			TextView opentime;
		}
	}

	private class EventListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListEvent.size();
		}

		@Override
		public EventList getItem(int position) {
			return mListEvent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mBaseActivity).inflate(
						R.layout.discount_item, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.d_i_name);
				holder.price = (TextView) convertView.findViewById(R.id.d_i_price);
				// Event rows align the price right and centre it vertically; the opening-time view
				// keeps its layout default.
				holder.price.setGravity(Gravity.RIGHT | Gravity.CENTER);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EventList item = mListEvent.get(position);
			holder.name.setText(item.getName());
			// The price is cut to a whole number, as in the coupon rows.
			holder.price.setText(String.valueOf((int) (item.getPrice())));
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
		}
	}

	/**
	 * Fetches the merchant's events with the action getMerchantEvent; like CouponListTask, it
	 * ignores the params given to execute.
	 */
	private class GetListTask extends
			BaseAsyncTask<MerchantIdParam, Void, GetListResult> {

		public GetListTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetListResult doInBackground(MerchantIdParam... params) {
			MerchantIdParam param = new MerchantIdParam();
			param.setAction("getMerchantEvent");
			param.setMerchant_id(mMerchantId + "");
			return accessor.execute("http://server.example/carwashing/merchant", param,
					GetListResult.class);
		}

		@Override
		protected void onPostExecute(GetListResult result) {
			super.onPostExecute(result);
			ResultHandler.Handle(mBaseActivity, result,
					new OnHandleListener<GetListResult>() {

						@Override
						public void onSuccess(GetListResult result) {
							if (result == null || result.getEvent_list() == null) {
								return;
							}
							// The list is cleared first, so each successful response replaces the
							// shown events.
							mListEvent.clear();
							for (int i = 0; i < result.getEvent_list().size(); i++) {
								mListEvent.add(result.getEvent_list().get(i));
							}
							mEventAdapter.notifyDataSetChanged();
							// Uses the same 48 dp per row sizing, applied to mCouponLv, which
							// holds the event adapter.
							mCouponLv.getLayoutParams().height = DensityUtils.dp2px(
									mBaseActivity, mListEvent.size() * 48);
						}

						@Override
						public void onNetError() {

						}

						@Override
						public void onError(int code, String message) {

						}
					});
		}

		@Override
		public void stop() {
			super.stop();
			if (mGetListTask != null) {
				mGetListTask.cancel(true);
				mGetListTask = null;
			}
		}
	}
}
