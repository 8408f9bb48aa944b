/*
 * Parameters for paying parking fees: user, order id, total money and a type, all Strings. Only
 * type has a getter, so it can be read back after setting.
 */
package com.android.carwashing.netdata.param;

/** 停车缴费 */
public class ParkPayParam extends BaseParam {
	private String user_id;
	private String orderid;
	private String total_money;
	private String type;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
