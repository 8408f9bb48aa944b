/*
 * Response for the coupon detail request, carrying the single CouponBean that CouponDetailTask
 * hands to its listener.
 */
package com.android.carwashing.task;

import com.android.carwashing.netdata.bean.CouponBean;
import com.android.carwashing.netdata.result.BaseResult;

public class CouponDetailResult extends BaseResult {

	private CouponBean coupon;

	public CouponBean getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponBean coupon) {
		this.coupon = coupon;
	}
}
