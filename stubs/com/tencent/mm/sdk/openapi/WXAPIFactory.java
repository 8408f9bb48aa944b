// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had (sign-in, share and
// billing service). WeChat counts as installed. sendReq answers the way the WeChat app would: it
// starts the app's <package>.wxapi.WXEntryActivity (sign-in, share) or .wxapi.WXPayEntryActivity
// (pay) with an Intent that handleIntent turns back into the answer for the activity's
// IWXAPIEventHandler.
// - sign-in: while the system property carwashing.signin.account names an account, ERR_OK with
//   the code "wxcode_<account>"; while it is unset, ERR_USER_CANCEL.
// - share: ERR_OK (sent).
// - pay: always ERR_USER_CANCEL (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		private static final String KEY_TYPE = "wxapi_resp_type";
		private static final String KEY_ERR_CODE = "wxapi_resp_errcode";
		private static final String KEY_CODE = "wxapi_resp_code";
		private static final String KEY_STATE = "wxapi_resp_state";

		private final Context mContext;

		WXApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			// above 0x21020001: the timeline can be shared to
			return 0x21020001 + 1;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			String activity = ".wxapi.WXEntryActivity";
			if (req instanceof SendAuth.Req) {
				String account = System.getProperty("carwashing.signin.account");
				intent.putExtra(KEY_TYPE, 1);
				intent.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
				if (TextUtils.isEmpty(account)) {
					intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				} else {
					intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
					intent.putExtra(KEY_CODE, "wxcode_" + account);
				}
			} else if (req instanceof SendMessageToWX.Req) {
				intent.putExtra(KEY_TYPE, 2);
				intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			} else if (req instanceof PayReq) {
				activity = ".wxapi.WXPayEntryActivity";
				intent.putExtra(KEY_TYPE, 5);
				intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			} else {
				return false;
			}
			String pkg = mContext.getPackageName();
			intent.setClassName(pkg, pkg + activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(KEY_TYPE)) {
				return false;
			}
			BaseResp resp;
			switch (intent.getIntExtra(KEY_TYPE, 0)) {
			case 1:
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(KEY_CODE);
				auth.state = intent.getStringExtra(KEY_STATE);
				resp = auth;
				break;
			case 2:
				resp = new SendMessageToWX.Resp();
				break;
			case 5:
				resp = new PayResp();
				break;
			default:
				return false;
			}
			resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
			handler.onResp(resp);
			return true;
		}
	}
}
