/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): receives PoiSearch
 * results.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
