/*
 * Parameters for a filtered merchant list: location, type, page, page_num, tags, distance and
 * area. page is a String while page_num and type are ints. Unset ints default to 0 and unset
 * Strings to null.
 */
package com.android.carwashing.netdata.param;

/** 商家列表 */
public class MerchantListParam extends BaseParam {
	private String location;
	private int type;
	private String page;
	private int page_num;
	private String tags;
	private String distance;
	private String area;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setArea(String area) {
		this.area = area;
	}

}
