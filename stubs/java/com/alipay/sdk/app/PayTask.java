/*
 * Stand-in for the Alipay mobile payment SDK class com.alipay.sdk.app.PayTask
 * (not served by Maven Central). Only what the app's AliPayHelper calls.
 * It is a billing stand-in: no payment happens, every order is answered as
 * not paid (resultStatus 6001). Tests may switch it to paid with setPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order described by orderInfo; returns resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={未支付};result={}";
	}

	/**
	 * For tests only: answer the following payments as paid (true) or not paid (false).
	 */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}
}
