/*
 * Stand-in for the Baidu Map SDK's Polyline (com.baidu.mapapi.map), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	final List<LatLng> mPoints;

	Polyline(List<LatLng> points) {
		mPoints = points;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
