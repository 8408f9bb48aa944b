/*
 * Group-buy coupon data: name, price and validity as text, the merchant's numeric id, and an
 * EventList.MerchantInfo object for merchant details, all read-only.
 */
package com.android.carwashing.netdata.bean;

/** 团购券信息 */
public class Coupon {
	private String name;
	private String price;
	private String validity;
	private long merchant_id;
	private EventList.MerchantInfo merchantInfo;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getValidity() {
		return validity;
	}

	public long getMerchant_id() {
		return merchant_id;
	}

	public EventList.MerchantInfo getMerchantInfo() {
		return merchantInfo;
	}

}
