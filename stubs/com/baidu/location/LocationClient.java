/*
 * Stand-in for the Baidu location SDK (a device, which can't be had). start() reports one fix,
 * on the main thread, to every registered listener, unless stop() comes first. The fix is the
 * location that these JVM system properties give:
 *   carwashing.lat      latitude (bd09ll)
 *   carwashing.lng      longitude (bd09ll)
 *   carwashing.city     city, e.g. 济南市
 *   carwashing.address  address string
 * When lat/lng are unset, the fix is the first place of the places file (a city centre). When
 * city/address are unset, they are those of the nearest place (city + address). City and
 * address are reported only when the option asks for them (setIsNeedAddress(true)). The fixed
 * location does not move, so the one fix per start() stands for the periodic ones of scanSpan.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import com.baidu.Places;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final float RADIUS = 30f;
	private static final double ADDRESS_RANGE = 50000;

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = locate(mOption.mIsNeedAddress);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private static BDLocation locate(boolean needAddress) {
		String lat = System.getProperty("carwashing.lat");
		String lng = System.getProperty("carwashing.lng");
		Places.Place place = Places.all().get(0);
		double latitude = place.lat;
		double longitude = place.lng;
		if (lat != null && lng != null) {
			latitude = Double.parseDouble(lat);
			longitude = Double.parseDouble(lng);
			place = Places.nearest(latitude, longitude, ADDRESS_RANGE);
		}
		if (!needAddress) {
			return new BDLocation(latitude, longitude, RADIUS, null, null);
		}
		String city = System.getProperty("carwashing.city");
		String address = System.getProperty("carwashing.address");
		if (city == null && place != null) {
			city = place.city;
		}
		if (address == null && place != null) {
			address = place.city + place.address;
		}
		return new BDLocation(latitude, longitude, RADIUS, city, address);
	}
}
