/*
 * Stand-in for the Baidu Map SDK's Overlay (com.baidu.mapapi.map), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap mMap;
	int mZIndex;

	public int getZIndex() {
		return mZIndex;
	}

	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
			mMap = null;
		}
	}
}
