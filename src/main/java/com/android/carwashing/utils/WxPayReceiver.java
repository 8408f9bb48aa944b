/*
 * Maps a payment-result broadcast to PayReceivedListener callbacks by reading an integer flag.
 */
package com.android.carwashing.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WxPayReceiver extends BroadcastReceiver {

	private PayReceivedListener mListener;

	public WxPayReceiver(PayReceivedListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as -1; like any value other than 0, 1 or 2, it is ignored.
		int res = intent.getIntExtra("EXTRA_FLAG", -1);
		
		switch (res) {
		case 0:// 支付成功
			if (mListener != null) {
				// Success carries no payload, so null is passed.
				mListener.onSuccess(null);
			}
			break;
		case 1:// 支付失败
			if (mListener != null) {
				mListener.onFail();
			}
			break;
		case 2:// 用户取消
			if (mListener != null) {
				mListener.onCancle();
			}
			break;
		default:
			break;
		}
	}

}
