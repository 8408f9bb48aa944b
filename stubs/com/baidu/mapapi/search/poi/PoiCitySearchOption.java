/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): a keyword search in a
 * city, one page at a time (pages from 0, 10 places a page unless set).
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String mCity;
	String mKeyword;
	int mPageNum;
	int mPageCapacity = 10;

	public PoiCitySearchOption city(String city) {
		mCity = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		mPageNum = pageNum;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		mPageCapacity = pageCapacity;
		return this;
	}
}
