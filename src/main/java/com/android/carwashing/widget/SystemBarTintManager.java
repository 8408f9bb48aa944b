package com.android.carwashing.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.carwashing.common.Setting;

/**
 * 透明状态栏下的着色: 在窗口顶部状态栏的位置放一块可设背景和透明度的 View.
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Setting.STATUS_BAR_HEIGHT);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 背景资源, 0 为无背景 */
	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}

	public void setStatusBarAlpha(float alpha) {
		mStatusBarTintView.setAlpha(alpha);
	}
}
