package com.evvenor.app.utils.pay;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付结果回调
 */
public interface PayCallback {

	/**
	 * @param success  是否支付成功
	 * @param payOrder 支付的订单
	 * @param result   支付返回的结果
	 */
	public void callback(boolean success, JSONObject payOrder, JSONObject result);
}
