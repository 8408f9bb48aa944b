/*
 * Parameters for paying an order. user_id and order_id are longs here, unlike the String ids used
 * by most other parameter classes. couponid and use_money stay Strings, and type is an int
 * readable through getType.
 */
package com.android.carwashing.netdata.param;

/** 订单支付 */
public class PayParam extends BaseParam {
	private long user_id;
	private long order_id;
	private int type;
	private String couponid;
	private String use_money;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}

}
