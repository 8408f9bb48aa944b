/*
 * Callback set for payment outcomes. SimplePayReceivedListener implements every method as a no-op,
 * so callers override only the outcomes they handle.
 */
package com.android.carwashing.utils;

import com.android.carwashing.netdata.bean.PayInfo;
import com.android.carwashing.netdata.result.ChargeResult;

/**
 * 支付结果回调
 */
public interface PayReceivedListener {

	/**
	 * Generic success that carries the charge; ParkAliPay reports its success through
	 * onParkSuccess instead.
	 */
	void onSuccess(ChargeResult result);

	/** 支付结果确认中 */
	void onConfirm();

	void onFail();

	void onCancle();

	void onOrderSuccess(ChargeResult result);

	/** 停车缴费成功 */
	void onParkSuccess(PayInfo result);

	/**
	 * 空实现, 按需覆盖
	 */
	public static class SimplePayReceivedListener implements PayReceivedListener {

		@Override
		public void onSuccess(ChargeResult result) {
		}

		@Override
		public void onConfirm() {
		}

		@Override
		public void onFail() {
		}

		@Override
		public void onCancle() {
		}

		@Override
		public void onOrderSuccess(ChargeResult result) {
		}

		@Override
		public void onParkSuccess(PayInfo result) {
		}
	}
}
