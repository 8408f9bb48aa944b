/*
 * Carries a list of CouponNewVo entries in a BaseResult; couponlist is null until setCouponlist is
 * called.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.CouponNewVo;

import java.util.List;

public class MyCouponListResult extends BaseResult {
	private List<CouponNewVo> couponlist;

	public List<CouponNewVo> getCouponlist() {
		return couponlist;
	}

	public void setCouponlist(List<CouponNewVo> couponlist) {
		this.couponlist = couponlist;
	}

	
}
