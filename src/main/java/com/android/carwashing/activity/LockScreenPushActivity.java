/*
 * Shows a pushed title and message on a screen that can appear over the lock screen and wake the
 * display. findViews sets the window flags, inflates the layout and fills both text views from the
 * launching intent's TITLE and CONTENT extras. onNewIntent repeats that fill when an existing
 * instance receives a new intent, and wakes the screen first if it is off. A double tap on the
 * item area, tracked by the inner touch listener, opens the order list and closes this screen.
 */
package com.android.carwashing.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.more.my.AllOrderActivity;
import com.valterex.renwoxing.R;

/**
 * 锁屏推送界面
 */
public class LockScreenPushActivity extends BaseActivity {

	private LinearLayout mLlItem;
	private TextView mTvTitle;
	private TextView mTvContent;
	private String mTitle;
	private String mContent;
	public KeyguardManager.KeyguardLock mKeyguardLock;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			// ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is acquired. The lock is
			// released straight away, so it only triggers the wakeup and does not keep the screen
			// lit.
			@SuppressWarnings("deprecation")
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright"); // 得到能唤醒屏幕的锁
			wl.acquire();
			wl.release();
		}
		mTitle = intent.getStringExtra("TITLE");
		mContent = intent.getStringExtra("CONTENT");
		// The views are looked up only if the fields are still unset, so values already assigned
		// in findViews are reused.
		if (null == mTvTitle) {
			mTvTitle = (TextView) findViewById(R.id.tv_title);
		}
		if (null == mTvContent) {
			mTvContent = (TextView) findViewById(R.id.tv_content);
		}
		setText(mTvTitle, mTitle);
		setText(mTvContent, mContent);
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		// The flags are added before setContentView so that, as the window opens, it shows over
		// the keyguard, dismisses it and turns the screen on.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // 解屏的位置
		setContentView(R.layout.activity_lock_screen_push);
		mLlItem = (LinearLayout) findViewById(R.id.ll_item);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		// 获取intent
		Intent intent = getIntent();
		// 获取数据
		mTitle = intent.getStringExtra("TITLE");
		mContent = intent.getStringExtra("CONTENT");
		setText(mTvTitle, mTitle);
		setText(mTvContent, mContent);
	}

	@Override
	protected void requestOnCreate() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void addListeners() {
		mLlItem.setOnTouchListener(new onDoubleClick());
	}

	/**
	 * 双击事件
	 */
	class onDoubleClick implements View.OnTouchListener {

		private int count = 0;
		private long firClick = 0;
		private long secClick = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// Only ACTION_DOWN events are counted, but every touch event is consumed because
				// the method returns true.
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						Intent intent = new Intent(mBaseActivity, AllOrderActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					// The counter resets after each pair of taps. Taps at 0 ms and 600 ms open the
					// orders and set count back to 0. Taps at 0 ms and 1500 ms are too slow, so
					// count becomes 1 and firClick becomes 1500, and the second tap starts a new
					// pair.
					count = secClick - firClick < 1000 ? 0 : 1;
					firClick = count == 0 ? 0 : secClick;
					secClick = 0;
				}
			}
			return true;
		}
	}
}
