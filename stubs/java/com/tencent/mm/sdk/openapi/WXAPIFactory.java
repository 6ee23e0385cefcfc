/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): makes the handle on WeChat.
 * See IWXAPI: WeChat is not on this device, the handle takes no request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
