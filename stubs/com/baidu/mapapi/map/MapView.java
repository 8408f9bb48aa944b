/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): the map view. It draws no
 * map; it is a plain ViewGroup (inflated from XML or made in code) that lays out any children
 * and holds the BaiduMap that keeps the map's state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** After this the map calls no listener back. */
	public void onDestroy() {
		mMap.mDestroyed = true;
	}
}
