/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): a marker on the map, made by
 * BaiduMap.addOverlay from MarkerOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng mPosition;
	private final int mZIndex;
	private final boolean mDraggable;
	private BitmapDescriptor mIcon;

	Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mIcon = options.mIcon;
		mZIndex = options.mZIndex;
		mDraggable = options.mDraggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}
}
