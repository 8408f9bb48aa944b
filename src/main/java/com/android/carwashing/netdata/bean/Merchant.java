/*
 * Merchant record holding id, type, picture number, name, address, coordinates, rating, opening
 * time, phone and price description. toString leaves out level_random and phone.
 */
package com.android.carwashing.netdata.bean;

/** 商户 */
public class Merchant {

	public long id;

	public int type;

	/**
	 * An int here, unlike the string picture URLs used by the other records.
	 */
	public int pic;

	public String name; // 商户名

	public String address; // 地址

	public double latitude;

	public double longitude;

	public float level;

	@Override
	public String toString() {
		return "Merchant [priceDescription=" + priceDescription + ", level=" + level + ", openTime=" + openTime + ", name=" + name + ", id=" + id
				+ ", type=" + type + ", pic=" + pic + ", address=" + address + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	public float level_random;
	public String openTime;
	public String phone;
	public String priceDescription;

	/**
	 * The explicit no-argument constructor keeps default construction available.
	 */
	public Merchant() {
	}

}
