/*
 * Fetches the signed-in user's new push messages, stores each one in the local message database,
 * and then posts refresh events to listeners.
 */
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
	 * 取回本地最大消息id之后的全部消息，保存到本地消息库，并通知会话列表和打开着的消息页刷新
	 */
	public static void getAllMessage(final Context context) {
		final long userId = Globals.getUserId(context);
		if (userId == 0) {// 未登录时没有个人消息
			return;
		}
		JSONObject params = new JSONObject();
		// Using the local maximum id as the cursor means a message already saved is not fetched
		// again.
		params.put("msgId", MsgDBHelper.getInstance().getLocMaxMsgId(0, userId));
		// Runs silently, with no progress dialog and no error toast, so a failed sync is not shown
		// to the user.
		new RequestTask(context).invoke("PushMsgAction.findNewMsgs", params, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				JSONArray msgs = (JSONArray) taskData.getData();
				if (msgs == null || msgs.isEmpty())
					return;
				// Events are posted only after every message is saved, so listeners that read the
				// database see all of them; saved keeps the server's order.
				JSONArray saved = new JSONArray();
				for (int i = 0; i < msgs.size(); i++) {
					saved.add(MsgDBHelper.getInstance().saveDetailMsg(msgs.getJSONObject(i), String.valueOf(userId)));
				}
				SysEventHelper.postAll("CONV_LIST", new SysEvent());
				SysEventHelper.postAll("UN_READ", new SysEvent());
				SysEventHelper.postAll("UPDATE_MESSAGE_OVER", new SysEvent(saved));// 打开着的消息页加上属于它的新消息
			}
		}, new InvokeConfig().setShowProcessFlag(false).setShowError(false));
	}
}
