/*
 * Holds a discount event's name and a double price, plus a nested holder for the merchant a coupon
 * or event belongs to; both expose getters only.
 */
package com.android.carwashing.netdata.bean;

/** 优惠活动 */
public class EventList {
	private String name;
	private double price;

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	/** 券或活动所属商家 */
	public static class MerchantInfo {
		private String type; // 1: 停车场, 2: 洗车店, 3: 停车点
		private String name;
		private String address;

		public String getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}
	}

}
