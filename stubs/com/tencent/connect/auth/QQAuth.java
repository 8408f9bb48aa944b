// Stand-in for the QQ (Tencent Open) SDK, which can't be had: hands out the QQToken a QQShare
// needs.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final QQToken mToken = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
