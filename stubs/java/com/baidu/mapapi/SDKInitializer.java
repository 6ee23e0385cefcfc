/*
 * Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi), which Maven Central doesn't serve.
 * It keeps the application context that the stand-in's search classes work with (the geocoder asks Android's Geocoder).
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		// Only keeps the context; Baidu's SDK also loads its native map engine here.
		sContext = context.getApplicationContext();
	}

	/** The context given to initialize, or null before it; used by the stand-in's own search classes. */
	public static Context getContext() {
		return sContext;
	}
}
