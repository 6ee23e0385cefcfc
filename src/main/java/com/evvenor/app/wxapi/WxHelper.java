/*
 * Creates and registers one shared WeChat API object for the app, so init must run before getWxapi
 * returns anything but null. A failure is logged and shown as an error message rather than thrown.
 */
package com.evvenor.app.wxapi;

import android.content.Context;

import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.view.ViewHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxHelper {
	private static IWXAPI wxapi;

	public static void init(Context context) {
		try {
			Globals.log("reg wxapi");
			wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
			wxapi.registerApp("YOUR_WX_APP_ID");
			Globals.log("reg wxapi ok");
		} catch (Exception e) {
			ViewHelper.showError(context, "初始化微信接口失败");
			Globals.log(e);
		}
	}

	public static IWXAPI getWxapi() {
		return wxapi;
	}

}
