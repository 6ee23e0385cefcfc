/*
 * Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map), which Maven Central doesn't serve.
 * It keeps which gestures are enabled.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	private boolean mZoomGesturesEnabled = true;
	private boolean mScrollGesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
		mScrollGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		mScrollGesturesEnabled = enabled;
	}
}
