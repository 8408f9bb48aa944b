/*
 * Builds a WeChat PayReq from the prepay fields of a ChargeResult and sends it to the WeChat app
 * through IWXAPI. pay() creates and registers the API object, fills the request, then sends it, in
 * that order. The signature comes precomputed in ChargeResult.
 */
package com.android.carwashing.utils;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.result.ChargeResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WxPay {

	private static final String TAG = "MicroMsg.WEIXIN_PAY";

	IWXAPI msgApi = null;
	PayReq req;
	StringBuffer sb;

	Map<String, String> resultunifiedorder;

	private BaseActivity mActivity;
	private ChargeResult mResult;

	public WxPay(BaseActivity activity, ChargeResult result) {
		this.mActivity = activity;
		mResult = result;
	}

	public void pay() {
		msgApi  = WXAPIFactory.createWXAPI(this.mActivity, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		req = new PayReq();
		sb = new StringBuffer();
		genPayReq();
		sendPayReq();
	}

	private void genPayReq() {

		// Values are copied as returned by the getters, with no checks; only the package value is
		// fixed.
		req.appId = mResult.getAppid();
		req.partnerId = mResult.getPartnerid();
		req.prepayId = mResult.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = mResult.getNoncestr();
		req.timeStamp = mResult.getTimeStamp();
		req.sign = mResult.getSign();
	}

	private void sendPayReq() {

		msgApi.registerApp("YOUR_WX_APP_ID");

		msgApi.sendReq(req);
	}

}
