/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): one place found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String uid;
	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;
}
