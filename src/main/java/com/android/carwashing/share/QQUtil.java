/*
 * Logs a share-callback message at a chosen level and then shows it as a short toast. The toast is
 * posted through the activity's runOnUiThread. The two-argument overload logs at info level.
 */
package com.android.carwashing.share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.carwashing.views.MyToast;

/**
 * QQ/微博分享回调的提示, 可在任意线程调用
 */
public class QQUtil {
	private static final String TAG = "QQUtil";

	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/**
	 * logLevel: "w", "e", "d" 按级别写日志, 其他为 info
	 */
	public static void toastMessage(final Activity activity, final String message,
			String logLevel) {
		// Calling equals on the literal lets a null logLevel fall through to info instead of
		// throwing.
		if ("w".equals(logLevel)) {
			Log.w(TAG, message);
		} else if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		} else if ("d".equals(logLevel)) {
			Log.d(TAG, message);
		} else {
			Log.i(TAG, message);
		}
		// activity is dereferenced here after logging, so a null activity throws once the message
		// is already logged.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
