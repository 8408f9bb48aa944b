/*
 * Stand-in for the Baidu map SDK (a renderer, which can't be had): something added on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	Overlay() {
	}
}
