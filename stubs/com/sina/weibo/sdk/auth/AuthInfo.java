// Stand-in for the Weibo SDK, which can't be had: the app's Weibo key, redirect page and scope
// for a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
