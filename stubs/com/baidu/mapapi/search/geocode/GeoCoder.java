/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): reverse geocoding from
 * the places file. A point gets the address ("city" + "address") and city of the nearest place
 * within 50 km, or RESULT_NOT_FOUND. Results reach the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.Places;
import com.baidu.mapapi.search.core.SearchResult;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

	private static final double RANGE = 50000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.mLocation == null) {
			throw new IllegalArgumentException("option or location can not be null");
		}
		Places.Place place = Places.nearest(option.mLocation.latitude, option.mLocation.longitude, RANGE);
		final ReverseGeoCodeResult result = place == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.city + place.address, place.city);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** After this no result is delivered. */
	public void destroy() {
		mListener = null;
	}
}
