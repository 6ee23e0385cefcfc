/*
 * Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map), which Maven Central doesn't serve.
 * Without a renderer the icon is kept as what it was made from: a drawable resource or a view.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

	final int mResourceId;
	final View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}
}
