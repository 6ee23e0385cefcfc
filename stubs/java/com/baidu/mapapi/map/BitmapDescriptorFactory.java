/*
 * Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
