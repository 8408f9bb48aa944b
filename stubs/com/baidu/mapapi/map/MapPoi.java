/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): a map POI that was tapped.
 * The stand-in makes no gestures, so none is ever made.
 */
package com.baidu.mapapi.map;

public class MapPoi {

	MapPoi() {
	}
}
