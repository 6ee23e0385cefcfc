/* Part of the backend stand-in (see BackendServer): the account's actions. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.server.BackendServer.Action;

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
		s.actions.put("LoginAction.sendDefaultVcode", call -> code(s, call));
		s.actions.put("SmsAction.sendVcode", call -> code(s, call));
		s.actions.put("LoginAction.SendThirdCreateCountVcode", call -> code(s, call));
		s.actions.put("LoginAction.SendCreateCountVcode", call -> {
			if (s.findBy("users", "mobile", call.data.getString("mobile")) != null)
				throw new BackendServer.Fail("该手机号码已注册");
			return code(s, call);
		});
		s.actions.put("LoginAction.doRegister", call -> {
			String mobile = call.data.getString("mobile");
			if (s.findBy("users", "mobile", mobile) != null)
				throw new BackendServer.Fail("该手机号码已注册");
			s.checkCode(mobile, call.data.getString("vcode"));
			JSONObject user = new JSONObject();
			user.put("mobile", mobile);
			user.put("pwd", call.data.getString("pwd"));
			String nickName = call.data.getString("nickName");// the older register page sends a nickname
			user.put("name", nickName != null ? nickName : mobile.substring(0, 3) + "****" + mobile.substring(7));
			user.put("sex", "女");
			user.put("icon", "");
			return s.insert("users", user).getLongValue("id");
		});
		s.actions.put("LoginAction.doLogin", call -> {// 密码或短信验证码登录
			JSONObject user = s.findBy("users", "mobile", call.data.getString("userId"));
			if (call.data.containsKey("vcode")) {
				s.checkCode(call.data.getString("userId"), call.data.getString("vcode"));
				if (user == null)
					throw new BackendServer.Fail("该手机号码尚未注册");
			} else if (user == null || !user.getString("pwd").equals(call.data.getString("pwd"))) {
				throw new BackendServer.Fail("手机号码或密码错误");
			}
			call.session().put("userId", user.getLongValue("id"));
			JSONObject data = new JSONObject();
			data.put("userId", user.getLongValue("id"));
			return data;
		});
		s.actions.put("LoginAction.loginOut", call -> {
			call.session().remove("userId");
			return true;
		});
		s.actions.put("UserAction.updatePwd", call -> {
			JSONObject user = call.user();
			if (!user.getString("pwd").equals(SignHelper.encodeStr(call.data.getString("oldPwd"))))
				throw new BackendServer.Fail("原密码错误");
			user.put("pwd", SignHelper.encodeStr(call.data.getString("newPwd")));
			return true;
		});
		s.actions.put("UserAction.checkOldMobile", call -> {
			JSONObject user = call.user();
			s.checkCode(user.getString("mobile"), call.data.getString("vcode"));
			return true;
		});
		Action bind = call -> {// 绑定新手机号码
			JSONObject user = call.user();
			String mobile = call.data.getString("mobile");
			JSONObject other = s.findBy("users", "mobile", mobile);
			if (other != null && other != user)
				throw new BackendServer.Fail("该手机号码已被其他账号使用");
			s.checkCode(mobile, call.data.getString("vcode"));
			user.put("mobile", mobile);
			return true;
		};
		s.actions.put("UserAction.bindNewMobile", bind);
		s.actions.put("LoginAction.bindMobile", bind);
		s.actions.put("UserAction.forgetPwdForCheckMobile", call -> {
			String mobile = call.data.getString("mobile");
			JSONObject user = s.findBy("users", "mobile", mobile);
			if (user == null)
				throw new BackendServer.Fail("该手机号码尚未注册");
			s.checkCode(mobile, call.data.getString("vcode"));
			call.session().put("resetUserId", user.getLongValue("id"));
			return WalletActions.cardNo(s, user) != null ? "needCard" : "pwd";
		});
		s.actions.put("UserAction.forgetPwdForCheckCard", call -> {
			JSONObject user = s.find("users", call.session().getLongValue("resetUserId"));
			if (user == null || !call.data.getString("cardNum").equals(WalletActions.cardNo(s, user)))
				throw new BackendServer.Fail("身份证号码不正确");
			return "pwd";
		});
		s.actions.put("UserAction.forgetPwdForSaveNewPwd", call -> {
			JSONObject user = s.find("users", call.session().getLongValue("resetUserId"));
			if (user == null)
				throw new BackendServer.Fail("请先验证手机号码");
			user.put("pwd", call.raw);
			call.session().remove("resetUserId");
			return true;
		});
		s.actions.put("LoginAction.updatePushId", call -> {// the device's push id, kept with the session
			call.session().put("pushId", call.data.getString("pushId"));
			return true;
		});
		s.actions.put("LoginAction.getMsgClientId", call -> {// the chat client id of the user, none when logged out
			JSONObject user = call.userOrNull();
			return user == null ? null : String.valueOf(user.getLongValue("id"));
		});
		s.actions.put("MemberAction.updateUserData", call -> {// 修改昵称、性别、头像、形象背景、出生日期、地区、个性签名: only the fields sent
			JSONObject user = call.user();
			for (String key : new String[] { "name", "sex", "icon", "backimg", "birthday", "city", "nameNotes" })
				if (call.data.containsKey(key)) {
					String value = call.data.getString(key);
					if ("name".equals(key) && (value == null || value.trim().isEmpty()))
						throw new BackendServer.Fail("请输入昵称");
					if ("sex".equals(key) && !"男".equals(value) && !"女".equals(value))
						throw new BackendServer.Fail("性别不正确");
					user.put(key, value);
				}
			return true;
		});
		s.actions.put("MemberAction.suggest", call -> {// 意见反馈, kept with the user when one is logged in
			String content = call.data.getString("content");
			if (content == null || content.trim().isEmpty())
				throw new BackendServer.Fail("请输入内容");
			JSONObject user = call.userOrNull();
			JSONObject suggest = new JSONObject();
			suggest.put("content", content);
			if (user != null)
				suggest.put("userId", user.getLongValue("id"));
			suggest.put("createTime", System.currentTimeMillis());
			s.insert("suggests", suggest);
			return true;
		});
		s.actions.put("LoginAction.checkLoginFlag", call -> {
			call.user();
			return true;
		});
	}

	static Object code(BackendServer s, BackendServer.Call call) throws BackendServer.Fail {
		// the login page sends {mobile}, the supply page (SupplyActivity) the mobile itself
		s.sendCode(call.raw instanceof String ? (String) call.raw : call.data.getString("mobile"));
		return null;
	}

	/**
	 * A user as the app sees it: without the password, with the count of unpaid orders, whether a card is saved, and
	 * the real name (real-name auth, else the one given with the pay password), photo (头像) and address (地区) sign-ups read.
	 */
	static JSONObject userData(BackendServer s, JSONObject user) {
		if (user == null)
			return null;
		JSONObject copy = (JSONObject) user.clone();
		copy.remove("pwd");
		copy.put("cardflag", !WalletActions.own(s, "cards", user).isEmpty());
		JSONObject auth = s.findBy("memberAuths", "userId", user.get("id"));
		copy.put("realname", auth != null ? auth.getString("authName") : WalletActions.sec(s, user).getString("authName"));
		copy.put("photo", user.getString("icon"));
		copy.put("address", user.getString("city"));
		int unpaid = 0;
		for (JSONObject order : s.rows("orders"))
			if (order.getLongValue("userId") == user.getLongValue("id") && order.getIntValue("status") == 0)
				unpaid++;
		copy.put("ordersNum", unpaid);
		return copy;
	}
}
