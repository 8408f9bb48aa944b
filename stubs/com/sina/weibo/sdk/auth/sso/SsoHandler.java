// Stand-in for the Weibo SDK, which can't be had (sign-in service). authorize answers on the main
// thread: while the system property carwashing.signin.account names an account, onComplete gets
// a Bundle with "uid" (that account), "access_token" and "expires_in"; while it is unset,
// onCancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String account = System.getProperty("carwashing.signin.account");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(account)) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", account);
				values.putString("access_token", "wbtoken_" + account);
				values.putString("expires_in", "157680000");
				listener.onComplete(values);
			}
		});
	}

	/** authorize answers directly and starts no activity, so no result comes back here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
