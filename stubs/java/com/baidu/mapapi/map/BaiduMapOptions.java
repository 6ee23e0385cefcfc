/*
 * Stand-in for the Baidu Map SDK's BaiduMapOptions (com.baidu.mapapi.map), which Maven Central doesn't serve: the
 * controls a MapView is built with.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean mScaleControlEnabled = true;
	boolean mZoomControlsEnabled = true;

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		mScaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
		return this;
	}
}
