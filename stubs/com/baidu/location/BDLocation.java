/*
 * Stand-in for the Baidu location SDK (a device, which can't be had): one location fix as
 * LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mCity;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, float radius, String city, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mCity = city;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return mRadius;
	}

	/** Null unless the option asked for the address. */
	public String getCity() {
		return mCity;
	}

	/** Null unless the option asked for the address. */
	public String getAddrStr() {
		return mAddrStr;
	}
}
