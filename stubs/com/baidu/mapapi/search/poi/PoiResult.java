/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): one page of places
 * found, or, for AMBIGUOUS_KEYWORD, the other cities where the keyword is found.
 */
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> mAllPoi;
	private final List<CityInfo> mSuggestCityList;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList) {
		this.error = error;
		mAllPoi = allPoi;
		mSuggestCityList = suggestCityList;
	}

	/** Null unless NO_ERROR. */
	public List<PoiInfo> getAllPoi() {
		return mAllPoi;
	}

	/** Null unless AMBIGUOUS_KEYWORD. */
	public List<CityInfo> getSuggestCityList() {
		return mSuggestCityList;
	}
}
