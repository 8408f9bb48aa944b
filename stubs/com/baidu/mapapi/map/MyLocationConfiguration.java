/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): how the "my location" layer
 * is shown.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	final LocationMode mMode;
	final boolean mEnableDirection;
	final BitmapDescriptor mCustomMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		mMode = mode;
		mEnableDirection = enableDirection;
		mCustomMarker = customMarker;
	}
}
