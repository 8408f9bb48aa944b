/*
 * Displays a centered, dimmed first-login dialog whose background image and confirm button are
 * scaled from the screen width during construction. Pressing confirm closes it and opens
 * CanUseCouListActivity from the owning activity.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.CanUseCouListActivity;
import com.android.carwashing.common.Setting;
import com.valterex.renwoxing.R;

public class DialogFirstLogin extends Dialog {
	
	private ImageView mImgBg;
	private Button mConfirm = null;
	private BaseActivity mBaseActivity;
	
	public DialogFirstLogin(BaseActivity activity) {
		super(activity, R.style.dim_dialog);
		mBaseActivity = activity;
		initViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void initViews() {
		setContentView(R.layout.dialog_first_login_layout);
		setCanceledOnTouchOutside(false); 
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.5f;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		mImgBg = (ImageView) findViewById(R.id.img_bg);
		mConfirm = (Button) findViewById(R.id.btn_confirm);
		
		// The background is 686/750 of the screen width with a 686:854 aspect ratio. On a 1080 px
		// screen that gives 987 by 1228 after integer division.
		int imgBgWight = Setting.DISPLAY_WIDTH * 686 / 750;
		int imgBgHeight = imgBgWight * 854 / 686;
		mImgBg.getLayoutParams().width = imgBgWight;
		mImgBg.getLayoutParams().height = imgBgHeight;
		
		// The button is 464/750 of the screen width with a 464:69 aspect ratio, so a 1080 px
		// screen yields 668 by 99.
		int btnWight = Setting.DISPLAY_WIDTH * 464 / 750;
		int btnHeight = btnWight * 69 / 464;
		mConfirm.getLayoutParams().width = btnWight;
		mConfirm.getLayoutParams().height = btnHeight;
		
		addListeners();
	}
	
	private void addListeners() {
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already gone when the user returns to the
				// owning activity.
				dismiss();
				Intent intent = new Intent(mBaseActivity, CanUseCouListActivity.class);
				mBaseActivity.startActivity(intent);
			}
		});
	}

}
