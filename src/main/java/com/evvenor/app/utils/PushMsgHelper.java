package com.evvenor.app.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.msg.db.MsgDBHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;

/**
 * 推送消息同步
 */
public class PushMsgHelper {

	/**
	 * 取回本地最大消息id之后的全部消息，保存到本地消息库并通知会话列表刷新
	 */
	public static void getAllMessage(final Context context) {
		final long userId = Globals.getUserId(context);
		if (userId == 0) {// 未登录时没有个人消息
			return;
		}
		JSONObject params = new JSONObject();
		params.put("msgId", MsgDBHelper.getInstance().getLocMaxMsgId(0, userId));
		new RequestTask(context).invoke("PushMsgAction.findNewMsgs", params, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				JSONArray msgs = (JSONArray) taskData.getData();
				if (msgs == null || msgs.isEmpty())
					return;
				for (int i = 0; i < msgs.size(); i++) {
					MsgDBHelper.getInstance().saveDetailMsg(msgs.getJSONObject(i), String.valueOf(userId));
				}
				SysEventHelper.postAll("CONV_LIST", new SysEvent());
				SysEventHelper.postAll("UN_READ", new SysEvent());
			}
		}, new InvokeConfig().setShowProcessFlag(false).setShowError(false));
	}
}
