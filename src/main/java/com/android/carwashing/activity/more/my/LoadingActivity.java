/*
 * Splash screen that waits about one second and then routes the user: to IntroActivity if the
 * intro flag is unset, to a login with saved credentials if AutoLogin() says so, and otherwise to
 * HomeActivity. While it waits, it fetches a loading-picture URL and stores it in the
 * "CAR_WASHING_CACHE" preferences. It also starts LoadingService and registers a receiver for
 * three SDK broadcast actions. onDestroy undoes this: it cancels the timer, stops the fetch and
 * unregisters the receiver.
 */
package com.android.carwashing.activity.more.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.carwashing.activity.IntroActivity;
import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.activity.map.HomeActivity;
import com.android.carwashing.netdata.result.GetLoadUrlResult;
import com.android.carwashing.service.LoadingService;
import com.fushi.lib.communication.http.JSONAccessor;
import com.valterex.renwoxing.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动加载页面
 * 
 */
public class LoadingActivity extends BaseActivity {

	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Remaining timer ticks before afterLoad runs; set to 1 in startTimerTask.
	 */
	private int mCount;
	private ImageView mImg;
	private GetLoadUrlTask mGetLoadUrlTask;
	private SDKReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}
		
		if (mGetLoadUrlTask != null) {
			mGetLoadUrlTask.stop();
		}

		// 取消监听 SDK 广播
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void startTimerTask() {
		// The timer fires at 0 ms and then every 1000 ms: the first tick lowers mCount from 1 to
		// 0, and the second, about one second later, calls afterLoad.
		mCount = 1;
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Timer ticks run on a background thread, so the count check and navigation are
				// posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mCount <= 0) {
							afterLoad();
						} else {// 计时器，1000毫秒
							mCount--;
						}
					}
				});
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 1000);

	}

	private void afterLoad() {

		// Cancels the timer before navigating so no further ticks are scheduled.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}
		if (!mPreferences.getBoolean("PREF_KEY_HAS_SHOW_INTRO", false)) {
			goActivity(IntroActivity.class);
			this.finish();
		} else { // 已经显示过导航页了
				if (AutoLogin()) {
					// 获取数据
					SharedPreferences cache = this.getSharedPreferences(
							"CAR_WASHING_CACHE", MODE_PRIVATE);
					// Saved credentials default to empty strings when nothing was stored.
					String phone = cache.getString("PREF_KEY_AUTO_PHONE", "");
					String password = cache.getString("PREF_KEY_AUTO_PASSWORD", "");
					doLoginTask(phone, password, 1);
				} else {
					startActivity(new Intent(mBaseActivity, HomeActivity.class));
					finish();
				}
		}
	}

	private void doGetLoadUrlRequest() {
		mGetLoadUrlTask = new GetLoadUrlTask();
		mGetLoadUrlTask.execute();
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		setContentView(R.layout.loading_layout);
		mImg = (ImageView) findViewById(R.id.loading_img);
		SharedPreferences sp = this.getSharedPreferences(
				"CAR_WASHING_CACHE", MODE_PRIVATE);
		sp.getString("PREF_LOADING_URL", "");
		// 加载图片
		mImg.setImageResource(R.drawable.loading);
	}

	@Override
	protected void addListeners() {

	}

	@Override
	protected void initViews() {

		startTimerTask();

	}

	@Override
	protected void requestOnCreate() {
		// 获取加载图片的url
		doGetLoadUrlRequest();

		// 开启 LoadingService
		final Intent intent = new Intent(mBaseActivity, LoadingService.class);
		startService(intent);
	}

	private class GetLoadUrlTask extends AsyncTask<Void, Void, GetLoadUrlResult> {
		JSONAccessor accessor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetLoadUrlResult doInBackground(Void... params) {
			accessor = new JSONAccessor(LoadingActivity.this, 1);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("action", "loading");

			GetLoadUrlResult result = accessor.execute(
					"http://www.carwash.example/carwashing/common", mapParams, GetLoadUrlResult.class);
			return result;
		}

		@Override
		protected void onPostExecute(GetLoadUrlResult result) {
			super.onPostExecute(result);
			// Clears the outer mGetLoadUrlTask as well, so onDestroy finds nothing left to stop
			// once the fetch has finished.
			stop();

			// Only a response with code 1 stores pic_url; commit writes the preference
			// synchronously.
			if (result != null && result.getCode() == 1) {
				// 保存数据
				SharedPreferences sp = LoadingActivity.this
						.getSharedPreferences("CAR_WASHING_CACHE",
								MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("PREF_LOADING_URL", result.getPic_url());
				editor.commit();
			}

		}

		

		private void stop() {
			if (accessor != null) {
				accessor.stop();
				accessor = null;
			}
			if (mGetLoadUrlTask != null) {
				mGetLoadUrlTask.cancel(true);
				mGetLoadUrlTask = null;
			}
		}

	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// Compares the action against the three actions registered in onCreate.
			if (!s.equals("permission check error") && !s.equals("permission check ok")) {
				s.equals("network error");
			}

		}
	}
}
