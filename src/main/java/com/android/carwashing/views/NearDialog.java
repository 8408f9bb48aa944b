/*
 * Shows a bottom-anchored, full-width dialog with five service tiles and opens the nearby-search
 * screen for the tapped one. onCreate inflates the layout, then findViews looks up the tiles, then
 * addListeners attaches one shared ButtonListener to all five. On a click, the listener checks the
 * stored location string, maps the tile's view id to a type from 1 to 5, and starts NearActivity
 * with "NEAR_TYPE" and "LATLNG" extras before dismissing itself. Only the two-argument constructor
 * sets mLatLng, so a dialog built with either other constructor answers every tap with the "can't
 * locate you" toast.
 */
package com.android.carwashing.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.carwashing.activity.map.NearActivity;
import com.android.carwashing.common.Setting;
import com.valterex.renwoxing.R;

/**
 * 悬浮框
 */
public class NearDialog extends Dialog{

	private Context mContext;
	private LinearLayout mMaintain;
	private LinearLayout mFix;
	private LinearLayout mBank;
	private LinearLayout mRefuel;
	private LinearLayout mDrive;
	/**
	 * 自己的经纬度
	 */
	private String mLatLng;
	
	public NearDialog(Context context) {
		super(context, R.style.dim_dialog);
		this.mContext = context;
	}
	
	/**
	 * Use this constructor to let taps open NearActivity; latlng must contain a comma or every tap
	 * only shows the toast.
	 */
	public NearDialog(Context context, String latlng) {
		super(context, R.style.dim_dialog);
		this.mContext = context;
		this.mLatLng = latlng;
	}
	
	public NearDialog(Context context, boolean cancelable) {
		super(context, R.style.dim_dialog);
		this.mContext = context;
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.near_dialog);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Setting.DISPLAY_WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        getWindow().setWindowAnimations(R.style.dialog_anim);
        // findViews must run after setContentView so findViewById can find the tiles, and
        // addListeners must run after findViews, otherwise the tile fields are still null.
        findViews();
        addListeners();
	}
	
	private void findViews() {
		mMaintain = (LinearLayout) findViewById(R.id.n_d_main);
		mFix = (LinearLayout) findViewById(R.id.n_d_fix);
		mBank = (LinearLayout) findViewById(R.id.n_d_bank);
		mRefuel = (LinearLayout) findViewById(R.id.n_d_refuel);
		mDrive = (LinearLayout) findViewById(R.id.n_d_drive);
	}
	
	private void addListeners() {
		ButtonListener buttonListener = new ButtonListener();
		mMaintain.setOnClickListener(buttonListener);
		mFix.setOnClickListener(buttonListener);
		mBank.setOnClickListener(buttonListener);
		mRefuel.setOnClickListener(buttonListener);
		mDrive.setOnClickListener(buttonListener);
	}
	
	/**
	 * 按钮监听
	 */
	class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// A null or empty string, or one with no comma, counts as no location; the listener
			// returns before any Intent is built.
			if (mLatLng == null || mLatLng.length() <= 0 || !mLatLng.contains(",")) {
				Toast.makeText(mContext, "无法定位到您的位置", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(mContext, NearActivity.class);
			// Defaults to 1, so a view whose id matches none of the five branches opens the
			// maintenance type.
			int type = 1;
			if (arg0.getId() == R.id.n_d_main) { //保养
				type = 1;
			} else if (arg0.getId() == R.id.n_d_fix) { //维修
				type = 2;
			} else  if (arg0.getId() == R.id.n_d_bank) { //救援
				type = 3;
			} else  if (arg0.getId() == R.id.n_d_refuel) { //加油
				type = 4;
			} else  if (arg0.getId() == R.id.n_d_drive) { //代驾
				type = 5;
			}
			intent.putExtra("NEAR_TYPE", type);
			intent.putExtra("LATLNG", mLatLng);
			mContext.startActivity(intent);
			
			// Dismisses only after startActivity, so the dialog closes on every successful
			// navigation but stays open after the toast path.
			NearDialog.this.dismiss();
		}
		
	}
	
	public void show() {
		super.show();
	}
}
