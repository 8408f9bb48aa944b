/*
 * Turns the payment fields of a PayInfo into a WeChat PayReq and hands it to the WeChat app
 * through IWXAPI. pay() is the only entry point: it creates and registers the API object, fills
 * the request, then sends it. No signing happens here, because the signature arrives ready-made in
 * PayInfo.
 */
package com.android.carwashing.utils;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.PayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class ParkWxPay {

	private static final String TAG = "MicroMsg.WEIXIN_PAY";

	IWXAPI msgApi = null;
	PayReq req;
	StringBuffer sb;

	Map<String, String> resultunifiedorder;

	private BaseActivity mActivity;
	private PayInfo mResult;

	public ParkWxPay(BaseActivity activity, PayInfo result) {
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

		// Each field is copied verbatim, so a null in PayInfo reaches the request unchanged; only
		// the package value is fixed.
		req.appId = mResult.appId;
		req.partnerId = mResult.partnerId;
		req.prepayId = mResult.prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = mResult.noncestr;
		req.timeStamp = mResult.timeStamp;
		req.sign = mResult.sign;
	}

	private void sendPayReq() {

		msgApi.registerApp("YOUR_WX_APP_ID");

		msgApi.sendReq(req);
	}

}
