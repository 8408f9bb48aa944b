/*
 * Parameters for fetching coupons usable on an order; order type and price are Strings, so the
 * caller must format a numeric price first.
 */
package com.android.carwashing.netdata.param;

/** 可用优惠券列表 */
public class CanUseCouponListParam extends BaseParam {
	private String user_id;
	private String order_type;
	private String order_price;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

}
