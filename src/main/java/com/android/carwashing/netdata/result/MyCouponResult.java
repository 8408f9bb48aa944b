/*
 * Response wrapping the user's coupons as a list of CouponBean entries, returned as stored.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.CouponBean;

import java.util.List;

/** 我的团购券 */
public class MyCouponResult extends BaseResult {
	private List<CouponBean> coupon_list;

	public List<CouponBean> getCoupon_list() {
		return coupon_list;
	}

}
