/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): the SDK start-up call. The
 * stand-in map needs no engine, so there is nothing to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
