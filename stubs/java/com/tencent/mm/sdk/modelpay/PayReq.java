/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): a payment request to WeChat,
 * with the fields the app's WxPayHelper fills.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Lacks the SDK's partnerId, sign and extData fields.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
}
