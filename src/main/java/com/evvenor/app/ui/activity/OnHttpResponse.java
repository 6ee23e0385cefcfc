/*
 * Request listener that passes the raw result to onOK along with its "msg" text. That text is null
 * unless the result is a JSONObject that holds msg.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/**
 * 接口调用成功的回调：返回的数据，及其中的提示信息（msg）
 */
public abstract class OnHttpResponse extends RequestListener {

	@Override
	public void execute(TaskData data) {
		Object result = data.getData();
		String alertMsg = result instanceof JSONObject ? ((JSONObject) result).getString("msg") : null;
		onOK(result, alertMsg);
	}

	protected abstract void onOK(Object result, String alertMsg);
}
