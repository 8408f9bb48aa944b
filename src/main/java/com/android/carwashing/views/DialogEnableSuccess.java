/*
 * Shows a full-screen, dimmed success dialog that touching outside cannot dismiss. Its views are
 * bound and sized in the constructor. The back-home row and the back key both reach backHome,
 * which reopens the home screen and closes the dialog.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.common.Setting;
import com.valterex.renwoxing.R;

public class DialogEnableSuccess extends Dialog {

	private ImageView mImgEnableSuccess;
	private LinearLayout mLlContent;
	private TextView mTvWelcome;
	private LinearLayout mLlBackHome;
	private BaseActivity mBaseActivity;

	/**
	 * Views are inflated here rather than in onCreate, so the dialog is fully built as soon as it
	 * is constructed.
	 */
	public DialogEnableSuccess(BaseActivity activity) {
		super(activity, R.style.dim_dialog);
		mBaseActivity = activity;
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initViews() {
		setContentView(R.layout.dialog_enable_success);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.dimAmount = 0.5f;
		window.setAttributes(params);

		mImgEnableSuccess = (ImageView) findViewById(R.id.img_enable_success);
		mLlBackHome = (LinearLayout) findViewById(R.id.ll_back_home);
		
		// The image is 686/750 of the screen width, and its height keeps a 686:688 ratio. With a
		// 1080 px screen, 1080*686/750 = 987 and 987*688/686 = 989 after integer division.
		int imgBgWight = Setting.DISPLAY_WIDTH * 686 / 750;
		int imgBgHeight = imgBgWight * 688 / 686;
		mImgEnableSuccess.getLayoutParams().width = imgBgWight;
		mImgEnableSuccess.getLayoutParams().height = imgBgHeight;
		
		addListeners();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the home screen is opened as well.
		super.onBackPressed();
		backHome();
	}

	private void backHome() {
		Intent intent = new Intent(mBaseActivity, HomeActivity.class);
		// CLEAR_TOP clears any activities above an existing home screen instance in the task
		// instead of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mBaseActivity.startActivity(intent);
		dismiss();
	}

	private void addListeners() {
		mLlBackHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backHome();
			}
		});
	}

}
