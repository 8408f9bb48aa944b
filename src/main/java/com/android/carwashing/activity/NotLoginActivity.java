/*
 * Shows the account screen for a visitor who is not logged in, where almost every entry point
 * leads to a login prompt instead of its feature. findViews binds the views and addListeners
 * points every one of them at the single onClick handler in this class. onClick then picks one of
 * three outcomes: back closes the screen, the login text opens LoginActivity and closes this
 * screen, and any other view shows the prompt built by popDialog. That prompt's confirm button
 * leads to LoginActivity the same way the login text does, and its cancel button only dismisses
 * the prompt.
 */
package com.android.carwashing.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.valterex.renwoxing.R;

/*
 * 未登录
 * */
public class NotLoginActivity extends BaseActivity implements OnClickListener{
	/**
	 * addListeners reads all of these fields, so it depends on findViews having filled them first.
	 */
	private ImageView back,setting;
	private TextView tv_login;
	
	private RelativeLayout rDollar,rCoupon,rGift,rOrder;
	private Button bUnanswer,bUnpay,bUnused,bUnassess,refund;
	
	private LinearLayout lShiftcar,lCollection,lTransport,lAssess,lViplevel,lntegralmall;

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notlogin);
		back = (ImageView) findViewById(R.id.title_back);
		setting = (ImageView) findViewById(R.id.title_setting);
		tv_login = (TextView) findViewById(R.id.tv_notLogin);
		
		rDollar = (RelativeLayout)findViewById(R.id.rl_dollar);
		rCoupon = (RelativeLayout)findViewById(R.id.rl_coupon);
		rGift = (RelativeLayout)findViewById(R.id.rl_gift);
		rOrder = (RelativeLayout)findViewById(R.id.rl_order);
		
		bUnanswer = (Button) findViewById(R.id.btn_unanswer);
		bUnpay = (Button) findViewById(R.id.btn_unpay);
		bUnused = (Button) findViewById(R.id.btn_unused);
		bUnassess = (Button) findViewById(R.id.btn_unassess);
		refund = (Button) findViewById(R.id.btn_refund);
		
		lShiftcar = (LinearLayout)findViewById(R.id.ll_shiftCar);
		lCollection = (LinearLayout)findViewById(R.id.ll_myCollection);
		lTransport = (LinearLayout)findViewById(R.id.ll_transport);
		lAssess = (LinearLayout)findViewById(R.id.ll_assess);
		lViplevel = (LinearLayout)findViewById(R.id.ll_vipLevel);
		lntegralmall = (LinearLayout)findViewById(R.id.ll_integralmall);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void addListeners() {
		back.setOnClickListener(this);
		setting.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		
		rDollar.setOnClickListener(this);
		rCoupon.setOnClickListener(this);
		rGift.setOnClickListener(this);
		rOrder.setOnClickListener(this);
		
		bUnanswer.setOnClickListener(this);
		bUnpay.setOnClickListener(this);
		bUnused.setOnClickListener(this);
		bUnassess.setOnClickListener(this);
		refund.setOnClickListener(this);
		
		lShiftcar.setOnClickListener(this);
		lCollection.setOnClickListener(this);
		lTransport.setOnClickListener(this);
		lAssess.setOnClickListener(this);
		lViplevel.setOnClickListener(this);
		lntegralmall.setOnClickListener(this);
	}

	@Override
	protected void requestOnCreate() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow and the login text have their own branches; every other view
		// registered in addListeners reaches the default branch.
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_notLogin:
			// FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in this task and removes the
			// activities above it, and the finish() that follows drops this screen from the back
			// stack.
			startActivity(new Intent(mBaseActivity,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		default:
			// This branch covers 16 views: the settings icon, the 4 panels, the 5 order buttons
			// and the 6 shortcut rows.
			popDialog();
			break;
		}
		
		
	}

	//登陆提示框
	public void popDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Dialog dialog = builder.create();
		// show() runs the dialog's own setup first, so the custom layout set on its window
		// afterwards replaces the default alert content.
		dialog.show();
		 Window window = dialog.getWindow();
		 window.setContentView(R.layout.dialog_layout);
		 TextView negativeButton = (TextView) window.findViewById(R.id.dg_negativeButton);
		 TextView positiveButton = (TextView) window.findViewById(R.id.dg_positiveButton);
		 // Cancel only dismisses the prompt and leaves the user on this screen.
		 negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		 positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is closed before leaving so it does not outlive this activity, which
				// is then finished just as in the login-text branch.
				dialog.cancel();
				startActivity(new Intent(mBaseActivity,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		});
	}
}
