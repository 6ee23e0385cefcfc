/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): the app's handle on WeChat.
 * Only what the app's WxPayHelper, WxHelper and WXPayEntryActivity call. A billing stand-in: WeChat, which would
 * take the payment, is not on this device, so sendReq hands nothing on and answers false, and a pay answer that
 * reaches the app (see WXAPIFactory) says unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request to WeChat; false when WeChat didn't take it. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the intent that opened the page and hands it to the handler; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
