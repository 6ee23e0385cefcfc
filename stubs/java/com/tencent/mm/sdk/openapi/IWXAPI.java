/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): the app's handle on WeChat.
 * Only what the app's WxPayHelper calls. A billing stand-in: WeChat, which would take the payment, is not on
 * this device, so sendReq hands nothing on and answers false, and every payment stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Hands the request to WeChat; false when WeChat didn't take it. */
	boolean sendReq(BaseReq req);
}
