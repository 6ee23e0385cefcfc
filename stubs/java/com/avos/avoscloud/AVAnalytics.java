/* Stand-in for LeanCloud's AVAnalytics, an analytics service that can't be had here: page visits, app opens and crashes are not reported anywhere. */
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;

public class AVAnalytics {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void enableCrashReport(Context context, boolean enable) {
	}

	public static void trackAppOpened(Intent intent) {
	}
}
