/*
 * Shows a merchant's events or coupons in a list, with buttons to dial the merchant or open a
 * chat. The three-argument constructor picks the mode (1 events, 2 coupons) and the merchant.
 * onCreate runs when the dialog is first shown: it builds the views, picks the matching adapter
 * and starts one background request for that mode. Each task's success handler fills the list its
 * adapter reads and calls notifyDataSetChanged, so rows appear only after the response arrives.
 * Both adapters inflate the same row layout, and the coupon rows also show a usage time.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.chat.ChattingRoomActivity;
import com.android.carwashing.netdata.bean.EventList;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.bean.SellerCouponListBean;
import com.android.carwashing.netdata.param.MerchantIdParam;
import com.android.carwashing.netdata.result.GetListResult;
import com.android.carwashing.netdata.result.SellerCouponListResult;
import com.android.carwashing.utils.BaseAsyncTask;
import com.android.carwashing.utils.ResultHandler;
import com.valterex.renwoxing.R;

import java.util.ArrayList;
import java.util.List;

//商户活动/优惠列表dialog，可拨打电话或发起聊天
public class DiscountListDialog extends Dialog {
	private TextView mName;
	private FrameLayout mCall;
	private FrameLayout mMsg;
	private ListView mListView;
	private EventListAdapter mEventAdapter;	
	private List<EventList> mListEvent;
	private CouponListAdapter mCouponListAdapter;
	private List<SellerCouponListBean> mListCoupon;
	private GetListTask mGetListTask;
	private CouponListTask mCouponListTask;
	private BaseActivity mContext;
	private MerchantBean mMerchantBean;
	private ImageView mPhoneIcon;
	private int mType=1;//1活动 2优惠

	public DiscountListDialog(Context context) {
		super(context, R.style.dim_dialog);
		// The cast requires the context to be a BaseActivity, or construction throws
		// ClassCastException. This constructor keeps mode 1 and sets no merchant.
		mContext = (BaseActivity) context;
	}
	public DiscountListDialog(Context context,int type,MerchantBean mb) {
		super(context, R.style.dim_dialog);
		mContext = (BaseActivity) context;
		mType = type;
		// onCreate reads mMerchantBean, which only this constructor assigns.
		mMerchantBean = mb;
	}
	
	public DiscountListDialog(Context context,boolean cancelable){
		super(context,R.style.dim_dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_dialog);
		
		// Both outside taps and back close this dialog.
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		mName = (TextView) findViewById(R.id.d_d_name);
		mCall = (FrameLayout) findViewById(R.id.d_d_call);
		mMsg = (FrameLayout) findViewById(R.id.d_d_msg);
		mListView = (ListView) findViewById(R.id.d_d_listview);
		mPhoneIcon = (ImageView) findViewById(R.id.d_d_phone);
		
		mName.setText(mMerchantBean.getName());
		
		// In coupon mode the chat button is hidden and the phone icon is drawn selected. A mode
		// other than 1 or 2 sets no adapter and starts no request, so the list stays empty.
		if(mType == 2){
			mMsg.setVisibility(View.GONE);
			mPhoneIcon.setSelected(true);
			mListCoupon = new ArrayList<SellerCouponListBean>();
			mCouponListAdapter = new CouponListAdapter();
			mListView.setAdapter(mCouponListAdapter);
			mCouponListTask = new CouponListTask(mContext);
			mCouponListTask.execute();
		}else if(mType == 1){
			mMsg.setVisibility(View.VISIBLE);
			mPhoneIcon.setSelected(false);
			mListEvent = new ArrayList<EventList>();
			mEventAdapter = new EventListAdapter();
			mListView.setAdapter(mEventAdapter);
			mGetListTask = new GetListTask(mContext);
			mGetListTask.execute();
		}

		mCall.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// A null or blank phone number shows a toast instead, and in both cases the dialog
				// closes. ACTION_DIAL only opens the dialer with the number filled in, so it needs
				// no call permission.
				if(!TextUtils.isEmpty(mMerchantBean.getPhone())){
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
							.parse("tel:" + mMerchantBean.getPhone()));
					mContext.startActivity(phoneIntent);
				}else{
					mContext.showToast("暂无号码");
				}
				DiscountListDialog.this.dismiss();
			}
		});	
		
		mMsg.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The merchant is passed to the chat screen under EXTRA_OBJECT. This button is
				// visible only in event mode.
				Intent intent=new Intent(mContext,ChattingRoomActivity.class);
				intent.putExtra("EXTRA_OBJECT", mMerchantBean);				
				mContext.startActivity(intent);
				
				DiscountListDialog.this.dismiss();
			}
		});		
	
	}
	
	@Override
	public void show() {	
		super.show();	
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
			ViewHolder holder;
			// Rows are recycled. A view is inflated and its holder stored in the tag only when no
			// view is passed in, and the price's right alignment is set once at that point.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.discount_item, parent,false);
				holder.name = (TextView) convertView
						.findViewById(R.id.d_i_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.d_i_price);
				holder.price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			EventList item = mListEvent.get(position);
			
			holder.name.setText(item.getName());
			// The int cast drops the fraction, so a price of 19.9 shows as "19".
			holder.price.setText(""+(int)item.getPrice());
			
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;		
		}
	}
	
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.discount_item, parent,false);
				holder.name = (TextView) convertView
						.findViewById(R.id.d_i_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.d_i_price);
				holder.opentime = (TextView)convertView
						.findViewById(R.id.d_i_opentime);
				// The usage-time line is made visible only in coupon rows; the event adapter never
				// touches it.
				holder.opentime.setVisibility(View.VISIBLE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			SellerCouponListBean item = mListCoupon.get(position);
			
			holder.name.setText(item.getContent());
			// Money is truncated the same way, so 5.5 shows as "5".
			holder.price.setText(""+(int)item.getMoney());
			holder.opentime.setText(item.getUse_time());
			
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;		
			TextView opentime;
		}
	}
	
	private class GetListTask extends
		BaseAsyncTask<MerchantIdParam, Void, GetListResult> {
	
		public GetListTask(Context context) {
			super(context);		
		}
			
		@Override
		protected GetListResult doInBackground(MerchantIdParam... params) {
			MerchantIdParam param = new MerchantIdParam();
			param.setAction("getMerchantEvent");
			// The merchant id is sent as its decimal string; for example, id 42 becomes "42".
			param.setMerchant_id(mMerchantBean.getId()+"");
			return accessor.execute(
					"http://www.carwash.example/carwashing/merchant",
					param,
					GetListResult.class);
		}
	
		@Override
		public void stop() {
			super.stop();
			// Stopping cancels and clears the task held in the dialog's field, which is this same
			// task.
			if (mGetListTask != null) {			
				mGetListTask.cancel(true);
				mGetListTask = null;
			}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			}
		@Override
		protected void onPostExecute(GetListResult result) {
			super.onPostExecute(result);
			ResultHandler.Handle(mContext, result,
					new ResultHandler.OnHandleListener<GetListResult>() {
	
						@Override
						public void onNetError() {
						
						}
	
						@Override
						public void onError(int code, String message) {
							
						}
	
						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(GetListResult result) {
							if(result == null || result.getEvent_list() == null){
								return;
							}
							// The list is cleared and refilled one element at a time, casting each
							// entry to EventList. A null result or list keeps the rows already
							// shown.
							mListEvent.clear();
							for(int i = 0; i < result.getEvent_list().size(); i ++){
								mListEvent.add((EventList) result.getEvent_list().get(i));
							}
							
							mEventAdapter.notifyDataSetChanged();
						}
					});
		}
	}
	
	private class CouponListTask extends
		BaseAsyncTask<MerchantIdParam, Void, SellerCouponListResult> {
	
		public CouponListTask(Context context) {
			super(context);	
		}
			
		@Override
		protected SellerCouponListResult doInBackground(MerchantIdParam... params) {
			MerchantIdParam param = new MerchantIdParam();
			// Coupons use the action "merchant" on the event endpoint, while events use
			// "getMerchantEvent" on the merchant endpoint.
			param.setAction("merchant");
			param.setMerchant_id(mMerchantBean.getId()+"");
			return accessor.execute(
					"http://www.carwash.example/carwashing/event",
					param,
					SellerCouponListResult.class);
		}
	
		@Override
		public void stop() {
			super.stop();
			if (mCouponListTask != null) {			
				mCouponListTask.cancel(true);
				mCouponListTask = null;
			}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			}
		@Override
		protected void onPostExecute(SellerCouponListResult result) {
			super.onPostExecute(result);
			ResultHandler.Handle(mContext, result,
					new ResultHandler.OnHandleListener<SellerCouponListResult>() {
	
						@Override
						public void onNetError() {
						
						}
	
						@Override
						public void onError(int code, String message) {
							
						}
	
						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(SellerCouponListResult result) {
							// Coupons are appended to the list. onCreate creates a fresh empty
							// list before this task starts, so the first response fills it from
							// empty.
							if(result == null || result.getCoupon() == null){
								return;
							}						
							
							for(int i  = 0; i < result.getCoupon().size(); i ++){
								mListCoupon.add((SellerCouponListBean) result.getCoupon().get(i));
							}
										
							mCouponListAdapter.notifyDataSetChanged();
						}
					});
		}
	}
}
