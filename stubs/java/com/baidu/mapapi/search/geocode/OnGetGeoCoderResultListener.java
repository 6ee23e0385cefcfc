/*
 * Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener (com.baidu.mapapi.search.geocode), which Maven Central
 * doesn't serve. Only reverse geocoding is stood in for.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
