/*
 * Stand-in for the Alipay mobile payment SDK class com.alipay.sdk.app.PayTask
 * (not served by Maven Central). Only what the app's AliPayHelper calls.
 * It is a billing stand-in: no payment happens, every order is answered as
 * not paid (resultStatus 6001). Tests may switch it to paid with setPaid(true);
 * then, as Alipay's server does, it also sends the trade notice (out_trade_no,
 * total_fee, trade_status) to the merchant's server: the app's backend
 * (the URL in the system property RemoteHelper.URL_PROPERTY, see README).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RemoteHelper;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order described by orderInfo; returns resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		if (sPaid && notifyMerchant(orderInfo)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={未支付};result={}";
	}

	/** The trade notice to the merchant's server; true when it took it. */
	private static boolean notifyMerchant(String orderInfo) {
		JSONObject notice = new JSONObject();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		while (m.find()) {
			notice.put(m.group(1), m.group(2));
		}
		notice.put("trade_status", "TRADE_SUCCESS");
		JSONObject req = new JSONObject();
		req.put("task", "AlipayNotify.tradeSuccess");
		req.put("data", notice);
		try {
			String answer = RemoteHelper.post(System.getProperty(RemoteHelper.URL_PROPERTY), "application/json;charset=UTF-8",
					new ByteArrayInputStream(req.toJSONString().getBytes("UTF-8")));
			return "OK".equals(JSONObject.parseObject(answer).getString("success"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * For tests only: answer the following payments as paid (true) or not paid (false).
	 */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}
}
