/*
 * Stand-in for the Baidu Map SDK's SearchResult (com.baidu.mapapi.search.core), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, PERMISSION_UNFINISHED
	}

	public ERRORNO error;

	public SearchResult() {
	}
}
