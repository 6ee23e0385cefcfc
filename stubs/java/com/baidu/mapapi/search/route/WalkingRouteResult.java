/*
 * Stand-in for the Baidu Map SDK's WalkingRouteResult (com.baidu.mapapi.search.route), which Maven Central doesn't serve.
 * The app plans driving routes only, so none is ever made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	private WalkingRouteResult() {
	}
}
