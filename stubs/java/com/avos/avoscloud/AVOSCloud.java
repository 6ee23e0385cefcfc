/* Stand-in for LeanCloud's AVOSCloud, the SDK's entry point (the SDK can't be had here): it keeps the application context for the local installation record; no LeanCloud server is contacted. */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	static Context applicationContext;

	public static void initialize(Context context, String applicationId, String clientKey) {
		applicationContext = context.getApplicationContext();
	}

	/** Nothing goes over the network, so there is no request log to switch on. */
	public static void setDebugLogEnabled(boolean enable) {
	}
}
