/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): the details of one
 * place. The places file holds no detail pages, so the detail URL is null.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	private final String mName;
	private final String mAddress;

	PoiDetailResult(ERRORNO error, String name, String address) {
		this.error = error;
		mName = name;
		mAddress = address;
	}

	public String getName() {
		return mName;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getDetailUrl() {
		return null;
	}
}
