/*
 * Stand-in for MobTech ShareSDK's ShareSDK (cn.sharesdk.framework), which is served from MobTech's own repository,
 * not Maven Central. The stand-in has no platform SDKs to set up: OnekeyShare hands a share to Android's share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// 没有要读入的平台配置
	}
}
