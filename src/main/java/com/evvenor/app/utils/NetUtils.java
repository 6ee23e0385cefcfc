/*
 * Reports through ConnectivityManager whether the device has a connected active network.
 */
package com.evvenor.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

	/**
	 * 网络是否可用
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as offline.
		return info != null && info.isConnected();
	}
}
