/*
 * Reads this app's own package info to report its version code and name, falling back to 0 and an
 * empty string, after logging the exception, when the lookup throws.
 */
package com.evvenor.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppUtils {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Globals.log(e);
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}
}
