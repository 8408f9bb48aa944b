/*
 * Routes a server result to a listener: code 1 is success, any other code is an error carrying the
 * server message, and a null result counts as a network failure. Both kinds of failure show a
 * toast unless showToast is false. The listener may be null.
 */
package com.android.carwashing.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.carwashing.netdata.result.BaseResult;
import com.android.carwashing.views.MyToast;

public class ResultHandler {

	public interface OnHandleListener<T> {

		void onSuccess(T result);

		void onNetError();

		void onError(int code, String message);
	}

	/**
	 * No-op defaults let callers override only the callbacks they need.
	 */
	public static class SimpleOnHandleListener<T> implements
			OnHandleListener<T> {

		@Override
		public void onSuccess(T result) {

		}

		@Override
		public void onNetError() {

		}

		@Override
		public void onError(int code, String message) {

		}

	}

	public static <T extends BaseResult> void Handle(Context context,
			T result, OnHandleListener<T> resultOk) {
		// This shorter overload always shows a toast on failure.
		Handle(context, result, true, resultOk);

	}

	public static <T extends BaseResult> void Handle(Context context,
			T result, boolean showToast, OnHandleListener<T> resultOk) {
		if (result != null) {
			if (result.getCode() == 1) {
				if (resultOk != null) {
					resultOk.onSuccess(result);
				}
			} else {
				if (resultOk != null) {
					resultOk.onError(result.getCode(), result.getMessage());
				}
				if (showToast) {
					MyToast.makeText(context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (resultOk != null) {
				resultOk.onNetError();
			}
			if (showToast) {
				MyToast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
