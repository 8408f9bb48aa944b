/*
 * Read-only merchant discount: description text, a double amount and a usage-time string.
 */
package com.android.carwashing.netdata.bean;

/** 商家优惠 */
public class SellerCouponListBean {
	private String content;
	private double money;
	private String use_time;

	public String getContent() {
		return content;
	}

	public double getMoney() {
		return money;
	}

	public String getUse_time() {
		return use_time;
	}

}
