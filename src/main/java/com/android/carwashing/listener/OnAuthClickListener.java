/*
 * Base click handler that runs doOnClick only when mActivity.checkLogin() passes, and otherwise
 * opens LoginActivity with request code 1018. In both cases it ignores further clicks for mDelay
 * milliseconds. mEnable is cleared on the click thread and set back on a Timer thread, which is
 * why it is volatile.
 */
package com.android.carwashing.listener;

import android.content.Intent;
import android.view.View;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.activity.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 点击事件的抽象类, 点击事件的触发需要登录验证,
 * 
 * 如果未登录, 则跳转到登录页面, 同时有防止多次点击的功能
 * 点击效果等在doOnClick()方法中处理
 */
public abstract class OnAuthClickListener implements View.OnClickListener {

	/**
	 * 设置了防抖, 点击特定时间无效
	 */
	public static final int mDelay = 300;
	public volatile boolean mEnable = true;
	private BaseActivity mActivity = null;

	public OnAuthClickListener(BaseActivity activity) {
		mActivity = activity;
	}

	/** Call when the view is clicked */
	public abstract void doOnClick(View view);

	@Override
	public void onClick(View view) {
		if (mEnable) {
			mEnable = false;
			if (mActivity.checkLogin()) {
				doOnClick(view);
			} else {
				// 跳转到登录页的代码放在这里
				Intent intent = new Intent(mActivity, LoginActivity.class);
				// The login result comes back to mActivity.onActivityResult with request code
				// 1018.
				mActivity.startActivityForResult(intent, 1018);
			}
			// A new Timer, with its own thread, is created for each accepted click. The task
			// cancels that Timer after re-enabling clicks, so the thread ends once the delay has
			// passed.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mEnable = true;
					timer.cancel();
				}
			}, mDelay);
		}
	}
}
