/*
 * Stand-in for a type of the Baidu navigation SDK, which can't be had: a point in microdegrees.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}
}
