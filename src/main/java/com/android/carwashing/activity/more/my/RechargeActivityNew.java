/*
 * Lets the user pick one of two recharge tiers, svip or vip, and opens PayDialogNew for that tier.
 * changeBackground is the only place that sets isSvip; it highlights the chosen tier with a
 * drawable and paints the other white. initViews selects svip at start and applies a custom font
 * to the amount text. A WxPayReceiver, registered in getIntentData and unregistered in onDestroy,
 * turns payment results into toasts and closes the dialog on success. No server request is made on
 * creation.
 */
package com.android.carwashing.activity.more.my;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.carwashing.activity.base.TitleActivity;
import com.android.carwashing.netdata.result.ChargeResult;
import com.android.carwashing.utils.PayReceivedListener;
import com.android.carwashing.utils.WxPayReceiver;
import com.android.carwashing.views.PayDialogNew;
import com.valterex.renwoxing.R;

public class RechargeActivityNew extends TitleActivity {

	private Button btn_recharge = null;
	private TextView svip;
	private TextView vip;
	private TextView tv_money, tv_moneytext;
	/**
	 * True while the svip tier is chosen.
	 */
	private boolean isSvip = true;

	@Override
	protected void getIntentData() {
		mWxPayReceiver = new WxPayReceiver(new PayReceivedListener.SimplePayReceivedListener() {
			@Override
			public void onSuccess(ChargeResult result) {
				showToast("充值成功");
				// Only success closes the dialog; failure and cancel just show a toast.
				if (mPayDialog != null) {
					mPayDialog.dismiss();
				}
			}

			@Override
			public void onFail() {
				showToast("充值失败");
			}

			@Override
			public void onCancle() {
				showToast("充值取消");
			}
		});

		IntentFilter intentFilter = new IntentFilter("WXPayEntryActivity");
		// Listens for broadcasts with this action; onDestroy unregisters it.
		registerReceiver(mWxPayReceiver, intentFilter);
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.recharge_layout_new);

		tv_money = (TextView) findViewById(R.id.tv_money);

		tv_moneytext = (TextView) findViewById(R.id.tv_text_money);

		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		svip = (TextView) findViewById(R.id.svip);
		vip = (TextView) findViewById(R.id.vip);

	}

	@Override
	protected void addListeners() {
		svip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeBackground(0);
			}
		});
		vip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeBackground(1);
			}
		});
		btn_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tier code passed to the dialog matches changeBackground's tags: 0 for svip,
				// 1 for vip.
				if (isSvip) {
					mPayDialog = new PayDialogNew(RechargeActivityNew.this, 0);
				} else {
					mPayDialog = new PayDialogNew(RechargeActivityNew.this, 1);
				}
				mPayDialog.show();
			}
		});

	}

	@Override
	protected void initViews() {
		showBackBtn();
		setTitleText("充值");
		changeBackground(0);
		// Loads a font from the app assets for the two amount text views.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/textstyle.ttf");
		tv_money.setTypeface(typeface);
		tv_moneytext.setTypeface(typeface);
	}

	@Override
	protected void requestOnCreate() {
	}

	private WxPayReceiver mWxPayReceiver;
	private PayDialogNew mPayDialog;

	@Override
	protected void onDestroy() {
		unregisterReceiver(mWxPayReceiver);
		super.onDestroy();
	}

	// 0:svip
	// 1:vip
	@SuppressLint("NewApi")
	private void changeBackground(int tag) {
		// Any tag other than 0 or 1 leaves both backgrounds and isSvip unchanged.
		switch (tag) {
		case 0:
			svip.setBackgroundResource(R.drawable.bg_recharge);
			vip.setBackgroundColor(getResources().getColor(R.color.common_white));
			isSvip = true;
			break;
		case 1:
			svip.setBackgroundColor(getResources().getColor(R.color.common_white));
			vip.setBackgroundResource(R.drawable.bg_recharge);
			isSvip = false;
			break;
		default:
			break;
		}
	}

	private void popDialog() {
		
	}

}
