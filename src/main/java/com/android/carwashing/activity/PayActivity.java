/*
 * Shows an order's details and lets the user pay by balance, Alipay or WeChat. Each choice sets
 * mPayType and sends an OrderTask built from the incoming OrderParam, and onSuccess receives the
 * server's ChargeResult. A free order, a balance payment, or a confirmed Alipay or WeChat payment
 * opens the matching completion screen and closes this one. WeChat results arrive as a broadcast
 * caught by a receiver registered in getIntentData, while Alipay results come through a listener
 * set on the AliPay object.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.MyApplication;
import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.activity.more.CarWashPayDoneActivity;
import com.android.carwashing.activity.more.ParkingPayDoneActivity;
import com.android.carwashing.netdata.param.OrderParam;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.task.OrderTask;
import com.android.carwashing.utils.AliPay;
import com.android.carwashing.utils.PayReceivedListener;
import com.android.carwashing.utils.ResultHandler;
import com.android.carwashing.utils.WxPay;
import com.android.carwashing.utils.WxPayReceiver;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

public class PayActivity extends 	TitleActivity implements ResultHandler.OnHandleListener<ChargeResult>{

	private TextView mOrderTv;
	private TextView mParkingTv;
	private TextView mTimeTv;
	private TextView mPayPriceTv;
	private TextView mPayMoneyTv;
	private TextView mDiscountTv;
	private Button mPayConfirmBtn;
	private TextView mCoupon;
	private FrameLayout mAlipay;
	private FrameLayout mWepay;
	private TextView mCarNum;
	private TextView mTvOrderType;
	private TextView mStore;
	/**
	 * 0 means balance, 1 Alipay, 2 WeChat. The click handlers set it just before the order
	 * request, and it is read again when the ChargeResult arrives and when the payWay label is
	 * chosen.
	 */
	private int mPayType;
	private OrderParam mParam;
	/**
	 * Server reply to the latest order request, stored first in onSuccess so getDate can later
	 * read the order numbers from it.
	 */
	private ChargeResult mResult;
	private WxPayReceiver mWxPayReceiver;
	private int mOrderType;
	private boolean mIsFinished = false;

	@Override
	protected void getIntentData() {
		mParam=(OrderParam) getIntent().getSerializableExtra("ORDER_PARAM");
		mOrderType = getIntent().getIntExtra("EXTRA_TYPE", 0);
		// A missing extra becomes an empty OrderParam, so initViews and getOrderParam can read
		// mParam without a null check.
		if(mParam==null){
			mParam=new OrderParam();
		}
		
		// WeChat reports back through this broadcast receiver rather than a direct callback, and
		// its success path mirrors the Alipay listener in onSuccess.
		mWxPayReceiver = new WxPayReceiver(new PayReceivedListener.SimplePayReceivedListener() {
			
			@Override
			public void onSuccess(ChargeResult result) {
				jumpPayCompleteActivity();
				showToast("支付成功");
				finish();
			}
			
			@Override
			public void onFail() {
				showToast("支付失败");
			}
			
			@Override
			public void onCancle() {
				showToast("支付取消");
			}
		});
		
		IntentFilter intentFilter = new IntentFilter("WXPayEntryActivity");
		registerReceiver(mWxPayReceiver, intentFilter);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay);
		mOrderTv=(TextView) findViewById(R.id.pay_list_ordering_num_tx);
		mParkingTv=(TextView) findViewById(R.id.pay_list_parking_tx);
		mTimeTv=(TextView) findViewById(R.id.pay_list_pay_time_tx);
		mPayPriceTv=(TextView) findViewById(R.id.pay_list_pay_price_tx);
		mPayMoneyTv=(TextView) findViewById(R.id.pay_list_pay_money_tx);
		mDiscountTv=(TextView) findViewById(R.id.pay_list_pay_discount_tx);
		mPayConfirmBtn=(Button) findViewById(R.id.pay_confirm_btn);
		mCoupon=(TextView) findViewById(R.id.coupon);
		mAlipay=(FrameLayout) findViewById(R.id.alipay);
		mWepay=(FrameLayout) findViewById(R.id.wepay);
		mCarNum=(TextView) findViewById(R.id.tv_carnum);
		mTvOrderType=(TextView) findViewById(R.id.ordertype);
		mStore=(TextView) findViewById(R.id.store);
	}

	@Override
	protected void addListeners() {
		mCoupon.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				// Each of the three handlers sets mPayType before building the request, because
				// getOrderParam copies it into the order's type field.
				mPayType=0;
				
				addTask(new OrderTask(mBaseActivity)
						.setCallBackListener(PayActivity.this)
						.execute(getOrderParam()));
				
			}
		});
		mAlipay.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mPayType=1;
				
				addTask(new OrderTask(mBaseActivity)
						.setCallBackListener(PayActivity.this)
						.execute(getOrderParam()));
			}
		});
		mWepay.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				mPayType=2;
				
				addTask(new OrderTask(mBaseActivity)
						.setCallBackListener(PayActivity.this)
						.execute(getOrderParam()));
			}
		});
	}

	@Override
	protected void initViews() {
		showBackBtn();
		setTitleText("支付");
		mOrderTv.setText(""); 
		mParkingTv.setText(mParam.getDetail());
		
		// Drops the last three characters of the trimmed time, so "10:30:00" becomes "10:30". A
		// null or too-short value throws and leaves the field unchanged.
		try {
			mTimeTv.setText(mParam.getOrder_time().trim()
					.subSequence(0, mParam.getOrder_time().trim().length() - 3));
		} catch(Exception e){
			e.printStackTrace();	
		}
		
		mPayPriceTv.setText(mParam.getMoney()+"元/次");
		mPayMoneyTv.setText(mParam.getMoney()+"元");
		setText(mCarNum, mParam.getCar_num());
		
		// Type 3 relabels the order-type and store fields; other types keep the layout's text.
		if(mOrderType == 3){		//  代客泊车订单的页面标题
			mTvOrderType.setText("代客泊车");
			mStore.setText("商家");
		}
		
	}

	@Override
	protected void requestOnCreate() {

	}
	
	/**
	 * Builds a fresh "order" request from the displayed order plus the logged-in user's id and the
	 * chosen pay type. The merchant's name goes in the detail field.
	 */
	private OrderParam getOrderParam(){
		OrderParam param = new OrderParam();
		param.setAction("order");
		param.setUser_id(MyApplication.mUserInfo.getId());//用户id
		param.setMerchant_id(mParam.getMerchant_id());	//商家id
		param.setDetail(mParam.getMerchantName());//商家名字
		param.setMoney(mParam.getMoney());	//价格
		param.setOrder_time(mParam.getOrder_time());	//订单时间
		param.setCar_num(mParam.getCar_num());  //添加车牌号
		param.setType(mPayType);	//支付类型
		return param;
	}
	
	/**
	 * Both completion screens receive this same object, with type fixed at 2. Any mPayType other
	 * than 0 or 1 is labelled as WeChat.
	 */
	private CarWashPayDoneActivity.Data getDate(){
		CarWashPayDoneActivity.Data data = new CarWashPayDoneActivity.Data();
		
		data.type=2;
		data.merchantName=mParam.getMerchantName();
		data.merchantTel=mParam.getMerchantTel();
		data.money=(float) mParam.getMoney();
		data.merhantId=mParam.getMerchant_id();
		data.serviceName=mParam.getDetail();
		data.bookDate=mParam.getOrder_time();
		data.orderNo=mResult.getOut_trade_no();
		data.orderNoForCancel=mResult.getOrder_id();
		data.payWay = mPayType == 0 ? "余额":(mPayType==1?"支付宝":"微信");
		
		return data;
	}
	
	private void jumpPayCompleteActivity(){
		// Bus type 3 opens the car-wash completion screen and 1 the parking one. Any other type
		// opens nothing, but callers still toast and finish.
		if(mParam.getBusType() == 3){
			Intent intent = new Intent(mBaseActivity, CarWashPayDoneActivity.class);
			intent.putExtra("EXTRA_OBJECT", getDate());
			startActivity(intent);
		}
		else if(mParam.getBusType() == 1){
			Intent intent = new Intent(mBaseActivity, ParkingPayDoneActivity.class);
			intent.putExtra("EXTRA_OBJECT", getDate());
			startActivity(intent);
		}
	}
	
	@Override
	public void onSuccess(ChargeResult result) {
		mResult=result;
		mOrderTv.setText("订单号 "+mResult.getOut_trade_no());
			// A free value of 0 means the user still pays by the chosen method, while 1 means
			// nothing is due and success is shown at once. Any other value leaves the screen open
			// with only the order number updated.
			if(result.getFree() == 0) {
				// A balance payment is settled by the order request itself, so success follows
				// immediately.
				if(mPayType == 0){
					jumpPayCompleteActivity();
					showToast("支付成功");
					finish();
				}
				else if(mPayType == 1){
					final AliPay ap = new AliPay(mBaseActivity, result);
					
					ap.setPayReceivedListener(new PayReceivedListener.SimplePayReceivedListener(){
						
						@Override
						public void onSuccess(ChargeResult result) {
							jumpPayCompleteActivity();
							showToast("支付成功");
							finish();
						}
						
						@Override
						public void onFail() {
							showToast("支付失败");
						}
						
						@Override
						public void onCancle() {
							showToast("支付取消");
						}
					});
					
					ap.pay();
				}
				else if(mPayType == 2) {
					// No listener is set here; the outcome arrives through mWxPayReceiver.
					WxPay wp = new WxPay(mBaseActivity, result);
					wp.pay();
				}
			}else if(result.getFree() == 1){
				showToast("支付成功");
				jumpPayCompleteActivity();
				finish();
			}
	 }

	@Override
	public void onNetError() {

	}

	@Override
	public void onError(int errCode, String errMsg) {

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in getIntentData.
		unregisterReceiver(mWxPayReceiver);
		super.onDestroy();
	}
}
