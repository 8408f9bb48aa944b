/*
 * Shows the result screen after a car-wash purchase or booking, filling it from a serializable
 * Data object passed in the launching intent under the key "EXTRA_OBJECT". Each BaseActivity hook
 * handles one step: getIntentData reads the Data, findViews inflates the layout and binds views,
 * addListeners wires the done and cancel actions, and initViews fills the text. initViews and the
 * cancel handler both read mData, so they depend on getIntentData having set it. Cancelling asks
 * for confirmation, then sends a cancelOrder request and closes the screen once it succeeds.
 */
package com.android.carwashing.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.param.CancelOrderParam;
import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.task.CancelOrderTask;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.views.ConfirmDialog;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CarWashPayDoneActivity extends BaseActivity{
	
	private Button mDone = null;
	private TextView mTitle = null;
	private LinearLayout mBookDate = null;
	private TextView mSuccess = null;
	private TextView mService = null;
	private TextView mTvBookDate = null;
	private TextView mOrderNo = null;
	private TextView mPayWay = null;
	private TextView mDealTime = null;
	private TextView mStoreName = null;
	private TextView mCancel = null;
	private ConfirmDialog mDialog = null;
	
	/**
	 * Holds null until getIntentData runs; initViews and the cancel click handler use it without a
	 * null check.
	 */
	private Data mData = null;

	
	/**
	 * Carries the order details through the intent; implementing Serializable is what lets
	 * getSerializableExtra return it. Only some fields have accessors, and every field is public
	 * anyway.
	 */
	public static class Data implements Serializable{
		
		public String merchantName;
		public String merchantTel;
		public float money;
		public long merhantId;
		public String bookDate;
		public String serviceName;
		public String orderNo;
		public String payWay;
		public String dealTime;
		public int type;// 1: 直接支付成功  2: 预约成功
		/**
		 * This is the id sent as order_id when cancelling, while orderNo is only displayed.
		 */
		public String orderNoForCancel;
		
		public String getMerchantName() {
			return merchantName;
		}
		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}
		public String getMerchantTel() {
			return merchantTel;
		}
		public String getOrderNo() {
			return orderNo;
		}
		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}
		public void setMerchantTel(String merchantTel) {
			this.merchantTel = merchantTel;
		}
		public float getMoney() {
			return money;
		}
		public void setMoney(float money) {
			this.money = money;
		}
		public long getMerhantId() {
			return merhantId;
		}
		public void setMerhantId(long merhantId) {
			this.merhantId = merhantId;
		}
		public String getServiceName() {
			return serviceName;
		}
		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		public String getBookDate() {
			return bookDate;
		}
		public void setBookDate(String bookDate) {
			this.bookDate = bookDate;
		}
		
		
	}
	
	@Override
	protected void getIntentData() {
		// If the intent has no extra under this key, mData stays null.
		mData = (Data) this.getIntent().getSerializableExtra("EXTRA_OBJECT");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.paysuccessfully_layout);
		mBookDate = (LinearLayout) findViewById(R.id.ll_paysuccessfully_date);
		
		mDone = (Button) findViewById(R.id.titlebar_complete);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mSuccess = (TextView) findViewById(R.id.tv_success);
		mService = (TextView) findViewById(R.id.tv_paysuccessfully_service);
		mTvBookDate = (TextView) findViewById(R.id.tv_paysuccessfully_date);
		mOrderNo = (TextView) findViewById(R.id.tv_paysuccessfully_orderno);
		mPayWay = (TextView) findViewById(R.id.tv_paysuccessfully_paymode);
		mDealTime = (TextView) findViewById(R.id.tv_paysuccessfully_tradetime);
		mStoreName = (TextView) findViewById(R.id.tv_paysuccessfully_storename);
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		
	}

	@Override
	protected void addListeners() {
		mDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mCancel.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// The dialog is built only on the first click and reused after that, with its
				// prompt chosen by mData.type.
				if(mDialog==null){
					if(mData.type==1){
						mDialog = new ConfirmDialog(mBaseActivity, "取消预约?");
					}else if(mData.type==2){
						mDialog = new ConfirmDialog(mBaseActivity, "取消订单?");
					}
				}
				mDialog.show();
				// The button listener is set again on every click, after show has already been
				// called.
				mDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
					
					@Override
					public void onConfirm() {
						mDialog.dismiss();
						
						CancelOrderParam param = new CancelOrderParam();
						param.setAction("cancelOrder");
						// The user id comes from the shared MyApplication.mUserInfo and is sent as
						// a string.
						param.setUser_id(String.valueOf(MyApplication.mUserInfo.getId()));
						param.setOrder_id(mData.orderNoForCancel);
						
						// The task is registered through addTask and run with the param. Only a
						// successful result shows a toast and closes the screen; network and
						// server errors leave the screen open with no message.
						addTask(new CancelOrderTask(mBaseActivity).setCallBackListener(new ResultHandler.OnHandleListener<BaseResult>() {

							@Override
							public void onSuccess(BaseResult data) {
								
								showToast("取消成功");
								finish();
								
							}

							@Override
							public void onNetError() {
								
							}

							@Override
							public void onError(int errorCode, String reason) {
								
							}

						}).execute(param));
						
					}

					@Override
					public void onCancel() {
						mDialog.dismiss();
					}
				});
			}
		});
		
	}

	@Override
	protected void initViews() {
		// Type 1 (a direct purchase) hides the booking-date row, and type 2 (a booking) shows it.
		// The title, the success text and the cancel label also switch with the type.
		if(mData.type==1){
			mTitle.setText("订单详情");
			mBookDate.setVisibility(View.GONE);
			mSuccess.setText("购买成功");
			setText(mCancel, "取消预约");
		}else if(mData.type==2){
			mTitle.setText("预约详情");
			mBookDate.setVisibility(View.VISIBLE);
			mSuccess.setText("预约成功");
			setText(mCancel, "取消订单");
		}
		setText(mStoreName, mData.merchantName);
		setText(mService, mData.serviceName);
		setText(mTvBookDate, mData.bookDate);
		setText(mOrderNo, mData.orderNo);
		setText(mPayWay, mData.payWay);
		// The trade time shown is the device's current time when the view is filled, in 24-hour
		// year-month-day hour:minute:second form. mData.dealTime is not read here.
		setText(mDealTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		
		
	}

	/**
	 * Left empty, so the screen makes no request when it is created and shows only what the intent
	 * carried.
	 */
	@Override
	protected void requestOnCreate() {
		
		
	}
	
	

}
