/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): the result of an
 * address look-up. The app never asks for one, so none is made.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private String mAddress;

	GeoCodeResult() {
	}

	public String getAddress() {
		return mAddress;
	}
}
