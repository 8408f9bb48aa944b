/*
 * Parameters for merchants near a location, filtered by distance, type and keyword. Unlike
 * MerchantListParam, type is a String here.
 */
package com.android.carwashing.netdata.param;

/** 附近商家 */
public class NearMerchantListParam extends BaseParam {
	private String location;
	private String distance;
	private String type;
	private String keyword;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
