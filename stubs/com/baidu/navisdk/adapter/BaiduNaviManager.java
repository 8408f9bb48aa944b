/*
 * Stand-in for the Baidu navigation SDK (a navigation engine on a device, which can't be had):
 * init() answers on the main thread that the engine started and is ready.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	private static final BaiduNaviManager sInstance = new BaiduNaviManager();

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return sInstance;
	}

	/** ttsCallback: the SDK's optional voice player, null here. */
	public void init(Activity activity, String sdcardRoot, String appFolderName,
			final NaviInitListener listener, Object ttsCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.initStart();
					listener.initSuccess();
				}
			}
		});
	}
}
