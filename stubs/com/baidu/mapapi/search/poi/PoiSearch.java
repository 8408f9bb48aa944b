/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): POI search over the
 * places file (stubs/com/baidu/places.json). A place matches a keyword when its name or address
 * contains it. A city search keeps the matches in that city ("济南" = "济南市"); with none there
 * but some elsewhere it answers AMBIGUOUS_KEYWORD with those cities. A nearby search keeps the
 * matches within the radius, nearest first. A detail search finds the uid. Nothing found gives
 * RESULT_NOT_FOUND. Results reach the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

	private static final int NEARBY_PAGE_CAPACITY = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.mCity == null || option.mKeyword == null) {
			throw new IllegalArgumentException("option or city or keyword can not be null");
		}
		List<Places.Place> found = new ArrayList<Places.Place>();
		Set<String> otherCities = new LinkedHashSet<String>();
		for (Places.Place p : Places.all()) {
			if (matches(p, option.mKeyword)) {
				if (Places.sameCity(p.city, option.mCity)) {
					found.add(p);
				} else {
					otherCities.add(p.city);
				}
			}
		}
		if (found.isEmpty() && !otherCities.isEmpty()) {
			List<CityInfo> cities = new ArrayList<CityInfo>();
			for (String name : otherCities) {
				CityInfo city = new CityInfo();
				city.city = name;
				cities.add(city);
			}
			deliver(new PoiResult(ERRORNO.AMBIGUOUS_KEYWORD, null, cities));
		} else {
			deliver(page(found, option.mPageNum, option.mPageCapacity));
		}
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option == null || option.mLocation == null || option.mKeyword == null) {
			throw new IllegalArgumentException("option or location or keyword can not be null");
		}
		final LatLng center = option.mLocation;
		List<Places.Place> found = new ArrayList<Places.Place>();
		for (Places.Place p : Places.all()) {
			if (matches(p, option.mKeyword) && distance(center, p) <= option.mRadius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Places.Place>() {
			@Override
			public int compare(Places.Place a, Places.Place b) {
				return Double.compare(distance(center, a), distance(center, b));
			}
		});
		deliver(page(found, option.mPageNum, NEARBY_PAGE_CAPACITY));
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		if (option == null || option.mUid == null) {
			throw new IllegalArgumentException("option or uid can not be null");
		}
		PoiDetailResult result = new PoiDetailResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		for (Places.Place p : Places.all()) {
			if (p.uid.equals(option.mUid)) {
				result = new PoiDetailResult(ERRORNO.NO_ERROR, p.name, p.address);
			}
		}
		final PoiDetailResult detail = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiDetailResult(detail);
				}
			}
		});
		return true;
	}

	/** After this no result is delivered. */
	public void destroy() {
		mListener = null;
	}

	private static boolean matches(Places.Place p, String keyword) {
		return keyword.length() > 0 && (p.name.contains(keyword) || p.address.contains(keyword));
	}

	private static double distance(LatLng center, Places.Place p) {
		return Places.distance(center.latitude, center.longitude, p.lat, p.lng);
	}

	/** Nothing found: RESULT_NOT_FOUND; a page past the last one: NO_ERROR and no places. */
	private static PoiResult page(List<Places.Place> found, int pageNum, int capacity) {
		if (found.isEmpty()) {
			return new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		}
		List<PoiInfo> poi = new ArrayList<PoiInfo>();
		for (int i = pageNum * capacity; i < found.size() && i < (pageNum + 1) * capacity; i++) {
			Places.Place p = found.get(i);
			PoiInfo info = new PoiInfo();
			info.uid = p.uid;
			info.name = p.name;
			info.address = p.address;
			info.phoneNum = p.phone;
			info.location = new LatLng(p.lat, p.lng);
			poi.add(info);
		}
		return new PoiResult(ERRORNO.NO_ERROR, poi, null);
	}

	private void deliver(final PoiResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
	}
}
