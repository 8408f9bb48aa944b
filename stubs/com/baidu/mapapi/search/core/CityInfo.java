/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): a city where a keyword
 * that the searched city lacks was found.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
