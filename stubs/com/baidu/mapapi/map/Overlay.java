/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): something added on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap mMap;

	Overlay() {
	}

	/** Takes this overlay off the map it was added to. */
	public void remove() {
		if (mMap != null) {
			mMap.mOverlays.remove(this);
			mMap = null;
		}
	}
}
