/*
 * Stand-in for the Baidu Map SDK's OnGetRoutePlanResultListener (com.baidu.mapapi.search.route), which Maven Central
 * doesn't serve.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
