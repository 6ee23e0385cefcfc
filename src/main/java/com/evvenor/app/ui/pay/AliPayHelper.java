/*
 * Alipay flow: loads the pay order from the server, builds the order string, runs the blocking
 * Alipay PayTask on a background thread, parses its reply and reports back on the UI thread.
 * Success means resultStatus equals "9000".
 */
package com.evvenor.app.ui.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pay.PayCallback;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：取得支付订单，交给支付宝支付，支付结果返回给回调（resultStatus为9000时成功）
 */
public class AliPayHelper {

	/**
	 * Captures key={value} pairs ended by ";" or the end of the text; the lazy match with a
	 * lookahead allows "}" inside a value unless ";" follows it.
	 */
	private static final Pattern RESULT_PATTERN = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	public static void doPay(final Activity activity, String orderId, final PayCallback callback) {
		// Long.valueOf throws NumberFormatException for a non-numeric orderId before any request
		// is made.
		new RequestTask(activity).invoke("AccountAction.loadPayOrderDetail", Long.valueOf(orderId), new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				final JSONObject payOrder = (JSONObject) taskData.getData();
				// With no order returned the callback is never called.
				if (payOrder == null) {
					return;
				}
				final String orderInfo = createOrderInfo(payOrder);
				// 支付宝的支付是阻塞的调用，在后台线程执行
				new Thread() {
					@Override
					public void run() {
						final JSONObject result = parseResult(new PayTask(activity).pay(orderInfo));
						// The callback runs on the UI thread so it can update views.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.callback("9000".equals(result.getString("resultStatus")), payOrder, result);
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * 订单信息：订单号、标题、还需支付的金额（元）
	 */
	static String createOrderInfo(JSONObject payOrder) {
		// The amount is stored in hundredths: 1999 gives "19.99" and 5 gives "0.05".
		String totalFee = new DecimalFormat("0.00").format(payOrder.getIntValue("needPayAmount") / 100.0);
		return "out_trade_no=\"" + payOrder.getString("orderNo") + "\"&subject=\"" + payOrder.getString("title")
				+ "\"&total_fee=\"" + totalFee + "\"";
	}

	/**
	 * 解析支付宝返回的结果：resultStatus={..};memo={..};result={..}
	 */
	static JSONObject parseResult(String payResult) {
		// Example: "resultStatus={9000};memo={};result={ok}" gives resultStatus=9000, memo="" and
		// result=ok; a null reply gives an empty object.
		JSONObject result = new JSONObject();
		if (payResult != null) {
			Matcher m = RESULT_PATTERN.matcher(payResult);
			while (m.find()) {
				result.put(m.group(1), m.group(2));
			}
		}
		return result;
	}
}
