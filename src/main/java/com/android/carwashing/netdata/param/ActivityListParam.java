/*
 * Request parameters for an event list: location, page and search keyword, all Strings, so the
 * caller must convert page numbers to text.
 */
package com.android.carwashing.netdata.param;

/** 活动列表 */
public class ActivityListParam extends BaseParam {
	private String location;
	private String page;
	private String keyword;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
