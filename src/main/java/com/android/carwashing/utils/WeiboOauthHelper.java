/*
 * Runs Sina Weibo OAuth login through the SDK's SsoHandler and reports the outcome to one
 * OnAuthListener. The constructor fixes the app key, redirect URL and scope. Auth() starts
 * authorization with this object as callback. The host activity must forward its onActivityResult
 * here so the SDK can call onComplete, onCancel or onWeiboException. Outcomes that arrive before a
 * listener is set are dropped.
 */
package com.android.carwashing.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 *
 *         <p>
 *         新浪Oauth授权登录工具类
 *         </p>
 */
public class WeiboOauthHelper implements WeiboAuthListener {

	/**
	 * 新浪授权监听
	 * 
	 * 
	 */
	public interface OnAuthListener {

		/**
		 * 成功
		 */
		public void onSuccess(Oauth2AccessToken accessToken);

		/**
		 * 取消
		 */
		public void onCancel();

		/**
		 * 失败
		 */
		public void onFail(String error);
	}

	protected Activity mActivity = null;
	protected AuthInfo mAuthInfo = null;
	protected SsoHandler mSsoHandler = null;
	protected Oauth2AccessToken mAccessToken = null;

	private WeiboOauthHelper.OnAuthListener mListener = null;

	public WeiboOauthHelper(Activity activity) {
		this.mActivity = activity;

		mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html", "all");
		mSsoHandler = new SsoHandler(activity, mAuthInfo);
	}

	/**
	 * 开始认证
	 */
	public void Auth() {
		mSsoHandler.authorize(this);
	}

	@Override
	public void onCancel() {
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// Success needs a session-valid token. Otherwise the bundle's "code" value goes to onFail
		// when present, else the fixed text "invalid token".
		if (mAccessToken.isSessionValid()) {
			if (mListener != null) {
				mListener.onSuccess(mAccessToken);
			}
		} else {
			String code = values.getString("code");

			if (code != null) {
				if (mListener != null) {
					mListener.onFail(code);
				}
			} else if (mListener != null) {
				mListener.onFail("invalid token");
			}
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		System.out.print(e.getLocalizedMessage());
		if (mListener != null) {
			// The exception's localized message is printed and also forwarded as the failure text.
			mListener.onFail(e.getLocalizedMessage());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void setOnAuthListener(OnAuthListener listener) {
		mListener = listener;
	}
}
