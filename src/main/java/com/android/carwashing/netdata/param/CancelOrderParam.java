/*
 * Parameters identifying the user and the order to cancel, both as Strings.
 */
package com.android.carwashing.netdata.param;

/** 取消订单 */
public class CancelOrderParam extends BaseParam {
	private String user_id;
	private String order_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

}
