/*
 * Adapts a parking PayInfo to the AliPay flow, which works with a ChargeResult. The constructor
 * wraps PayInfo in a ChargeResult view. setPayReceivedListener wraps the caller's listener, so a
 * successful payment is reported as onParkSuccess with this PayInfo.
 */
package com.android.carwashing.utils;

import com.android.carwashing.activity.base.BaseActivity;
import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.netdata.result.ChargeResult;

/**
 * 停车缴费的支付宝支付: 与 AliPay 相同, 订单参数取自 PayInfo, 成功时回调 onParkSuccess.
 */
public class ParkAliPay extends AliPay {

	private PayInfo mPayInfo;

	public ParkAliPay(BaseActivity activity, PayInfo payInfo) {
		super(activity, toChargeResult(payInfo));
		mPayInfo = payInfo;
	}

	/**
	 * 支付宝订单参数由 PayInfo 提供
	 */
	private static ChargeResult toChargeResult(final PayInfo info) {
		// Static because it runs inside the super call, before the instance exists. Each getter
		// reads the captured PayInfo at call time, and partner, trade number and fee are turned
		// into text with String.valueOf.
		return new ChargeResult() {
			@Override
			public String getPartner() {
				return String.valueOf(info.partner);
			}

			@Override
			public String getSeller_id() {
				return info.seller;
			}

			@Override
			public String getOut_trade_no() {
				return String.valueOf(info.tradeNo);
			}

			@Override
			public String getSubject() {
				return info.subject;
			}

			@Override
			public String getBody() {
				return info.body;
			}

			@Override
			public String getTotal_fee() {
				return String.valueOf(info.fee);
			}

			@Override
			public String getNotify_url() {
				return info.notifyUrl;
			}

			@Override
			public String getPrivate_key() {
				return info.privateKey;
			}
		};
	}

	/**
	 * 支付成功转为 onParkSuccess(PayInfo), 其余结果原样转交
	 */
	@Override
	public void setPayReceivedListener(final PayReceivedListener listener) {
		// A null listener is passed on as null instead of being wrapped.
		super.setPayReceivedListener(listener == null ? null
				: new PayReceivedListener() {
					@Override
					public void onSuccess(ChargeResult result) {
						// The ChargeResult from the superclass is ignored; the caller gets the
						// PayInfo held here instead.
						listener.onParkSuccess(mPayInfo);
					}

					@Override
					public void onConfirm() {
						listener.onConfirm();
					}

					@Override
					public void onFail() {
						listener.onFail();
					}

					@Override
					public void onCancle() {
						listener.onCancle();
					}

					@Override
					public void onOrderSuccess(ChargeResult result) {
						listener.onOrderSuccess(result);
					}

					@Override
					public void onParkSuccess(PayInfo result) {
						listener.onParkSuccess(result);
					}
				});
	}
}
