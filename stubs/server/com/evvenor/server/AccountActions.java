/* Part of the backend stand-in (see BackendServer): the account's actions. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AccountActions {

	static void register(final BackendServer s) {
		s.actions.put("UserAction.getUserData", call -> userData(s, call.userOrNull()));
		s.actions.put("PushMsgAction.findNewMsgs", call -> {// the user's push messages after the one the app has
			long userId = call.user().getLongValue("id");
			JSONArray msgs = new JSONArray();
			for (JSONObject msg : s.rows("pushMsgs"))
				if (msg.getLongValue("userId") == userId && msg.getLongValue("id") > call.data.getLongValue("msgId"))
					msgs.add(msg);
			return msgs;
		});
		s.actions.put("LoginAction.checkLoginFlag", call -> {
			call.user();
			return true;
		});
	}

	/** A user as the app sees it: without the password, with the count of unpaid orders. */
	static JSONObject userData(BackendServer s, JSONObject user) {
		if (user == null)
			return null;
		JSONObject copy = (JSONObject) user.clone();
		copy.remove("pwd");
		int unpaid = 0;
		for (JSONObject order : s.rows("orders"))
			if (order.getLongValue("userId") == user.getLongValue("id") && order.getIntValue("status") == 0)
				unpaid++;
		copy.put("ordersNum", unpaid);
		return copy;
	}
}
