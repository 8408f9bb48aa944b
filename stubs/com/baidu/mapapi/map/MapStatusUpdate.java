/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): a change of the map's centre
 * and/or zoom (null / NaN: unchanged).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
