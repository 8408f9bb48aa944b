/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): the description of an overlay
 * that BaiduMap.addOverlay turns into one.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	abstract Overlay newOverlay();
}
