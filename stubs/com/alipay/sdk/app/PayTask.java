// Stand-in for the Alipay SDK, which can't be had (billing service): pay always answers unpaid,
// as a payment the user cancelled (resultStatus 6001), in Alipay's result format
// resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
