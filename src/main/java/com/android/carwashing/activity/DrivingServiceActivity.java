/*
 * Shows the driving-service merchant: on create it requests it with action "driveMerchant", stores
 * it in mResult, and fills in the price and service text. The title-bar right button and the call
 * and pay buttons all read mResult and do nothing until that request has succeeded. The right
 * button opens FareListActivity with the merchant's price description URL, and call and pay use
 * OnAuthClickListener with their work in doOnClick.
 */
package com.android.carwashing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.listener.OnAuthClickListener;
import com.android.carwashing.netdata.bean.MerchantBean;
import com.android.carwashing.netdata.param.BaseParam;
import com.android.carwashing.netdata.result.MerchantDetailResult;
import com.android.carwashing.task.DriveMerchantTask;
import com.android.carwashing.utils.ResultHandler;
import com.valterex.renwoxing.R;

public class DrivingServiceActivity extends BaseActivity {

	private FrameLayout mLeave = null;
	private FrameLayout mRight = null;
	private TextView mCall = null;
	private TextView mPay = null;

	private TextView mInfo = null;
	private TextView mPrice = null;

	/**
	 * Null until the merchant request succeeds; each click handler returns early while it is null.
	 */
	private MerchantBean mResult = null;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.driveingservice_layout);

		mLeave = (FrameLayout) findViewById(R.id.titlebar_back);
		mRight = (FrameLayout) findViewById(R.id.titlebar_right);
		mCall = (TextView) findViewById(R.id.tv_call);
		mPay = (TextView) findViewById(R.id.tv_pay);
		mInfo = (TextView) findViewById(R.id.tv_service_info);
		mPrice = (TextView) findViewById(R.id.tv_price);
	}

	@Override
	protected void addListeners() {
		mLeave.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRight.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mResult == null) {
					return;
				}
				
				// If the merchant has no extension data, the chained getter throws
				// NullPointerException, which is caught so the click has no effect.
				try {
					Intent intent = new Intent(mBaseActivity,
							FareListActivity.class);
					intent.putExtra("EXTRA_URL", mResult.getMerchantExtend()
							.getPrice_discribe_url());
					startActivity(intent);

				} catch (NullPointerException e) {

				}

			}
		});

		mCall.setOnClickListener(new OnAuthClickListener(mBaseActivity) {

			@Override
			public void doOnClick(View v) {
				if (mResult == null) {
					return;
				}

				try {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					intent.setData(Uri.parse("tel:" + mResult.getPhone()));
					startActivity(intent);
				} catch (NullPointerException e) {

				}
			}
		});

		mPay.setOnClickListener(new OnAuthClickListener(mBaseActivity) {

			@Override
			public void doOnClick(View v) {
				if (mResult == null) {
					return;
				}

				// Passes the FROM code and the merchant id and name to the payment screen.
				Intent intent = new Intent(mBaseActivity,
						PayAllTypesActivity.class);
				intent.putExtra("FROM", 5);
				intent.putExtra("MERCHANT_ID", mResult.getId());
				intent.putExtra("MERCHANT_NAME", mResult.getName());
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initViews() {
		// Placeholder values shown until the merchant response replaces them.
		mPrice.setText("0");
		mInfo.setText("0点前\n10公里以内");
	}

	@Override
	protected void requestOnCreate() {
		if (!isNetworkAvailable()) {
			return;
		}

		// 请求代驾商家

		BaseParam param = new BaseParam();
		param.setAction("driveMerchant");

		addTask(new DriveMerchantTask(mBaseActivity)
				.setCallBackListener(new ResultHandler.OnHandleListener<MerchantDetailResult>() {

					@Override
					public void onSuccess(MerchantDetailResult result) {

						// Stored before the text is filled in, so the buttons work even if filling
						// the text below fails.
						mResult = result.getMerchant();

						try {
							mPrice.setText(mResult.getMerchantExtend()
									.getParking_price());
							String msg = mResult.getMerchantExtend()
									.getParking_message();
							// With no parking message the default first line is used; the distance
							// line is always appended.
							mInfo.setText((msg == null ? "0点前" : msg)
									+ "\n10公里以内");
						} catch (Exception e) {

						}
					}

					@Override
					public void onNetError() {

					}

					@Override
					public void onError(int errorCode, String errorMsg) {

					}
				}).execute(param));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
