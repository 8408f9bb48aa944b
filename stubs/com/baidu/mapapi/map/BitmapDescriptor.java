/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): a marker or window image. It
 * keeps what it was made from (a drawable id or a view); nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final int mResourceId;
	final View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}
}
