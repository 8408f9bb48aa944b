/*
 * One of the user's coupons, linking a coupon id to its status, exchange code, detail text and
 * validity string, together with the nested Coupon and OrderInfo beans. Only the detail, the
 * validity string and the isCheck flag can be changed after the object is created.
 */
package com.android.carwashing.netdata.bean;

/** 我的团购券 */
public class CouponBean {
	private String id;
	private String coupon_id;
	private String status;
	private String exchange_code;
	private String detail;
	private String validity_time_str;
	private Coupon couponInfo;
	private OrderInfo orderinfo;
	private boolean isCheck;

	public String getId() {
		return id;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public String getStatus() {
		return status;
	}

	public String getExchange_code() {
		return exchange_code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getValidity_time_str() {
		return validity_time_str;
	}

	public void setValidity_time_str(String validity_time_str) {
		this.validity_time_str = validity_time_str;
	}

	public Coupon getCouponInfo() {
		return couponInfo;
	}

	public OrderInfo getOrderinfo() {
		return orderinfo;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
