/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): a keyword search within
 * a radius (metres) of a point, nearest first, one page of 10 at a time (pages from 0).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	String mKeyword;
	LatLng mLocation;
	int mPageNum;
	int mRadius;

	public PoiNearbySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		mLocation = location;
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		mPageNum = pageNum;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		mRadius = radius;
		return this;
	}
}
