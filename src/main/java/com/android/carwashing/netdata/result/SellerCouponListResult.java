/*
 * Carries a list of SellerCouponListBean entries; the field is named list, while the accessors are
 * getCoupon and setCoupon.
 */
package com.android.carwashing.netdata.result;

import com.android.carwashing.netdata.bean.SellerCouponListBean;

import java.util.List;

/**
 * 获取卖家优惠券列表
 * 
 */
public class SellerCouponListResult extends BaseResult {
	private List<SellerCouponListBean> list;

	public List<SellerCouponListBean> getCoupon() {
		return list;
	}

	public void setCoupon(List<SellerCouponListBean> coupon) {
		this.list = coupon;
	}

}
