/*
 * Turns the string passed as the "pic" extra into a square QR code image and shows it under a
 * fixed title. findViews converts a side of 140 dp to pixels. requestOnCreate then passes the
 * string, that size for both width and height, and the ImageView to CreateQRImage.
 */
package com.android.carwashing.activity.more.my;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.utils.CreateQRImage;
import com.fushi.lib.util.DensityUtils;
import com.fushi.lib.view.OnSingleClickListener;
import com.valterex.renwoxing.R;

/**
 * 显示优惠券的2维码页面
 */
public class Coupon2dCodeActivity extends BaseActivity {

	/**
	 * Content encoded into the QR code, not an image location. It is null when the intent has no
	 * "pic" extra.
	 */
	private String mPicUrl;

	private TextView mTitle;

	private FrameLayout mBack;

	private ImageView mPicImg;

	/**
	 * Side of the square QR image in pixels, derived from 140 dp for the current screen density.
	 */
	private int PIC_WIGHT;

	@Override
	protected void getIntentData() {
		mPicUrl = getIntent().getStringExtra("pic");
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coupon_code);
		mBack = (FrameLayout) findViewById(R.id.titlebar_back);
		mTitle = (TextView) findViewById(R.id.titlebar_title);
		mPicImg = (ImageView) findViewById(R.id.coupon_2d_img);
		PIC_WIGHT = DensityUtils.dp2px(mBaseActivity, 140);
	}

	@Override
	protected void addListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void requestOnCreate() {
		mTitle.setText("优惠券二维码");
		// Width and height are the same value, so the code is drawn square.
		CreateQRImage.createQRImage(mPicUrl, PIC_WIGHT, PIC_WIGHT, mPicImg);
	}

}
