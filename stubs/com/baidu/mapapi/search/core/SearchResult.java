/*
 * Stand-in for the Baidu search SDK (a map service, which can't be had): the outcome shared by
 * every search result.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
