/*
 * Callback pair for results: one method for a forward geocode, one for a reverse geocode.
 */
package com.evvenor.app.utils.map;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public interface GetLocationPointCallback {
	public void onGetGeoCodeResult(GeoCodeResult res);
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res);
}
