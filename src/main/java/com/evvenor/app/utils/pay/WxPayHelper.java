/*
 * Loads the order detail for orderId, registers a one-time "_wxpayresult" handler that reports the
 * outcome, then builds a PayReq from the order's orderNo and sends it to WeChat. If sendReq
 * returns false, the callback is told at once that payment failed, with the loaded order.
 */
package com.evvenor.app.utils.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：取得支付订单，交给微信支付；支付结果由WXPayEntryActivity以"_wxpayresult"事件返回给回调，微信未接受请求时为未支付
 */
public class WxPayHelper {

	public static void doPay(final Activity activity, String orderId, final PayCallback callback) {
		new RequestTask(activity).invoke("AccountAction.loadPayOrderDetail", Long.valueOf(orderId), new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				final JSONObject payOrder = (JSONObject) taskData.getData();
				// Registered before sending, so the result event is not missed; only event data
				// equal to Boolean.TRUE counts as success.
				SysEventHelper.addOneTimeHandler(activity, "_wxpayresult", new SysEventHandler() {
					@Override
					public boolean onMessage(SysEvent event) {
						callback.callback(Boolean.TRUE.equals(event.getData()), payOrder, null);
						return true;
					}
				});
				PayReq req = new PayReq();
				req.appId = "YOUR_WX_PAY_APP_ID";
				req.prepayId = payOrder.getString("orderNo");
				// A fresh random nonce for each request: a UUID with its dashes removed, 32 hex
				// characters.
				req.nonceStr = UUID.randomUUID().toString().replace("-", "");
				// Unix time in seconds, not milliseconds.
				req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				req.packageValue = "Sign=WXPay";
				if (!WXAPIFactory.createWXAPI(activity, req.appId).sendReq(req)) {
					callback.callback(false, payOrder, null);
				}
			}
		});
	}
}
