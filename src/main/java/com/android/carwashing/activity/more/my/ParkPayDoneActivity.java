package com.android.carwashing.activity.more.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.views.ConfirmDialog;
import com.valterex.renwoxing.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约停车支付完成界面
 * 
 */
public class ParkPayDoneActivity extends BaseActivity {

	private Button mDone = null;
	private TextView mService = null;
	private TextView mOrderNo = null;
	private TextView mPayWay = null;
	private TextView mDealTime = null;

	private LinearLayout mOrder;
	private TextView mStoreName = null;
	private TextView mCancel = null;
	private int POSITION;
	private ConfirmDialog mDialog = null;
	private LinearLayout ll_tip;

	private int payType;

	private Data mData = null;

	private int tag;
	
	private TextView tv_tip;
	
	@Override
	protected void getIntentData() {
		mData = (Data) getIntent().getSerializableExtra("EXTRA_OBJECT");
		POSITION = getIntent().getIntExtra("POSITION", 0);
		payType = getIntent().getIntExtra("ORDER_TYPE", 2);
		tag = getIntent().getIntExtra("TAG",-1);
		Intent intent = new Intent();
		if(tag != -1){
			switch (tag) {
			
			case 0://全部订单
				intent.setClass(mBaseActivity, AllOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
				
			case 1://停车订单
				intent.setClass(mBaseActivity,OrderListActivity.class).putExtra("TYPE", 6).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
				
			case 2://洗车订单
				intent.setClass(mBaseActivity, OrderListActivity.class).putExtra("TYPE", 2).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
	
			default:
				break;
			}
		}
		
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.park_paysuccessfully_layout);
		mDone = (Button) findViewById(R.id.btn_complete);
		mService = (TextView) findViewById(R.id.tv_paysuccessfully_service);
		mOrder = (LinearLayout) findViewById(R.id.ll_paysuccessfully_orderno);
		mOrderNo = (TextView) findViewById(R.id.tv_paysuccessfully_orderno);
		mPayWay = (TextView) findViewById(R.id.tv_paysuccessfully_paymode);
		mDealTime = (TextView) findViewById(R.id.tv_paysuccessfully_tradetime);
		mStoreName = (TextView) findViewById(R.id.tv_merchant_name);
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		ll_tip = (LinearLayout) findViewById(R.id.tip);
		
		tv_tip = (TextView) findViewById(R.id.tipContent);
	}

	@Override
	protected void requestOnCreate() {
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("POSITION", POSITION);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void addListeners() {
		
		if(tag == 3)//立即停车---支付成功后回首页
		{
			mDone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseActivity,HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
		}
		else
		{
			mDone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		
	}

	@Override
	protected void initViews() {

		setText(mStoreName, mData.merchantName);
		if (payType == 1) {
			setText(mService, "预约停车服务");
		} else {
			setText(mService, mData.serviceName);
		}
		setText(mOrderNo, mData.orderNo);
		if (payType == 1) {
			ll_tip.setVisibility(View.VISIBLE);
		}
		
		if (payType == 7) {
			ll_tip.setVisibility(View.VISIBLE);
			mOrder.setVisibility(View.GONE);
			tv_tip.setText("支付完成后请您尽快离场!");
			tv_tip.setTextColor(Color.RED);
		}
		
		String payWay = mData.payWay == 0 ? "余额"
				: mData.payWay == 1 ? "支付宝"
						: mData.payWay == 2 ? "微信" : "优惠券";
		setText(mPayWay, payWay);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		setText(mDealTime, sdf.format(new Date()));
	}

	/**
	 * @功能:数据类
	 */
	public static class Data implements Serializable {
		public String orderNo; // 提交到支付宝或者微信的订单号
		public String orderNoForCancel;
		public String dealTime;
		public int payWay; // 0 余额 1 支付宝 2 微信 3 优惠券
		public String bookDate;
		public String merchantName;
		public String merchantTel;
		public String serviceName;
		public float money;
		public long merhantId;

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		public String getMerchantTel() {
			return merchantTel;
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

	}
}
