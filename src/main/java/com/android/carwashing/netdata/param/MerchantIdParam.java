/*
 * Parameters for merchant details: merchant id, user id, a location String and an int typeEvent,
 * which stays 0 when never set.
 */
package com.android.carwashing.netdata.param;

/** 商家详情 */
public class MerchantIdParam extends BaseParam {
	private String merchant_id;
	private String user_id;
	private String location;
	private int typeEvent;

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTypeEvent(int typeEvent) {
		this.typeEvent = typeEvent;
	}

}
