/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): the place to look up
 * by uid.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

	String mUid;

	public PoiDetailSearchOption poiUid(String uid) {
		mUid = uid;
		return this;
	}
}
