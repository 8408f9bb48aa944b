// Stand-in for the Weibo SDK, which can't be had (share service). Weibo counts as installed. A
// share is answered OK the way the Weibo app would: it starts the sharing activity again
// (FLAG_ACTIVITY_SINGLE_TOP, so a top activity gets onNewIntent) with an Intent that
// handleWeiboResponse turns back into a BaseResponse. The share with a sign-in (no token yet)
// signs in like SsoHandler first and is answered ERR_CANCEL while the sign-in is cancelled.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI();
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {
		private static final String KEY_ERR_CODE = "weibo_resp_errcode";
		private static final String KEY_ERR_MSG = "weibo_resp_errmsg";

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return true;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return true;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			// 10351 and up take a WeiboMultiMessage
			return 10351;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			answer(activity, WBConstants.ErrorCode.ERR_OK, null);
			return true;
		}

		@Override
		public boolean sendRequest(final Activity activity, BaseRequest request, AuthInfo authInfo,
				String token, final WeiboAuthListener listener) {
			if (!TextUtils.isEmpty(token)) {
				return sendRequest(activity, request);
			}
			new SsoHandler(activity, authInfo).authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					listener.onComplete(values);
					answer(activity, WBConstants.ErrorCode.ERR_OK, null);
				}

				@Override
				public void onWeiboException(WeiboException e) {
					listener.onWeiboException(e);
				}

				@Override
				public void onCancel() {
					listener.onCancel();
					answer(activity, WBConstants.ErrorCode.ERR_CANCEL, "sign-in cancelled");
				}
			});
			return true;
		}

		private void answer(Activity activity, int errCode, String errMsg) {
			Intent intent = new Intent(activity, activity.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(KEY_ERR_CODE, errCode);
			intent.putExtra(KEY_ERR_MSG, errMsg);
			activity.startActivity(intent);
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(KEY_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
			resp.errMsg = intent.getStringExtra(KEY_ERR_MSG);
			handler.onResponse(resp);
			return true;
		}
	}
}
