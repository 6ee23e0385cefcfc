/* Stand-in for LeanCloud's AVAnalytics, an analytics service that can't be had here: page visits are not reported anywhere. */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
