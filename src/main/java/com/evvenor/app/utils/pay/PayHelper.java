/*
 * Asks for the payment password, then calls AccountAction.createPayOrder with the PayInfo fields
 * and the password, then passes the returned order's id to AliPayHelper. The final callback
 * receives the server's order data merged with the payment result. doAliPay skips the first two
 * steps for an order that already exists.
 */
package com.evvenor.app.utils.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.pay.AliPayHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.PayPwdDialogCallback;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;

/**
 * 支付辅助：先输入支付密码（同UserPayActivity），再在服务器创建支付订单，再调用支付宝支付；回调的支付结果里带着创建订单时服务器给的数据
 */
public class PayHelper {

	public static void createPayOrder(final Activity activity, final PayInfo info, final PayCallback callback) {
		DialogHelper.inputPayPwd(activity, new PayPwdDialogCallback() {
			@Override
			public void afterInput(String pwd) {
				createPayOrder(activity, info, pwd, callback);
			}
		});
	}

	/**
	 * Second step, run only once the password dialog has returned a password.
	 */
	static void createPayOrder(final Activity activity, PayInfo info, String pwd, final PayCallback callback) {
		JSONObject param = new JSONObject();
		param.put("type", info.getType());
		param.put("srcId", info.getSrcId());
		param.put("amount", info.getAmount());
		param.put("append", info.getAppend());
		param.put("pwd", pwd);
		new RequestTask(activity).invoke("AccountAction.createPayOrder", param, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				// Expects the call's data to be a JSONObject holding an "id".
				final JSONObject payOrder = (JSONObject) taskData.getData();
				AliPayHelper.doPay(activity, payOrder.getString("id"), new PayCallback() {
					@Override
					public void callback(boolean success, JSONObject order, JSONObject result) {
						// 支付结果里带上服务器为订单给出的数据（如赞助的sponsorId）
						JSONObject data = new JSONObject();
						// Order fields are copied first, so a key present in both ends with the
						// value from result.
						data.putAll(payOrder);
						data.putAll(result);
						callback.callback(success, order, data);
					}
				});
			}
		});
	}

	/**
	 * 用支付宝支付已建立的支付订单
	 */
	public static void doAliPay(Activity activity, String orderId, PayCallback callback) {
		AliPayHelper.doPay(activity, orderId, callback);
	}
}
