/*
 * Part of the backend stand-in (see BackendServer): the older version's "me" side: a member's home page (notes, follows, friends),
 * the business card, the wallet (balance, records, cash requests, unsettled activities, sponsorships), security settings
 * (pay password, real name, mobile) and the black list.
 */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.server.BackendServer.Call;
import com.evvenor.server.BackendServer.Fail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * accounts rows: {userId, amount (fen, the balance), cashAmount (fen, of it what may be drawn)};
 * accountRecords: {userId, content, amount (fen, + in, - out), lessAmount (balance after), createTime};
 * cashRecords: {userId, amount, chargeAmount, status (0 申请中, 1 已受理, 2 已完成, 3 失败), cause, createTime};
 * unsettled: {userId, activityId, balance (yuan)}; sponsors: {userId, type, activityId, money (yuan), createTime};
 * secSettings: {userId, authStatus (3 verified), authName, authCardNo, payPwd}; blackList: {userId, memberId, notes};
 * attentions (follows, ChatActions), friends, memberNotes (notes, noseeme, noseehe): {userId, memberId, ...}; cards: {userId, link* fields}.
 */
class WalletActions {

	/** Least cash request (yuan), cash drawn in a month without a charge (yuan), the charge above it (%). */
	static final int MIN_CASH = 10, MONTH_FREE_CASH = 2000, CHARGE_RATE = 1;
	static final String[] CASH_STATUS = { "申请中", "已受理", "已完成", "失败" };

	static void register(final BackendServer s) {
		registerHome(s);
		s.actions.put("AccountAction.getAccountInfo", call -> {
			JSONObject user = call.user();
			JSONObject account = account(s, user);
			JSONObject info = new JSONObject();
			info.put("amount", account.getIntValue("amount"));
			info.put("cashAmount", account.getIntValue("cashAmount"));
			info.put("monthCashAmount", monthCash(s, user));
			int needPay = 0;
			for (JSONObject order : s.rows("orders"))
				if (order.getLongValue("userId") == user.getLongValue("id") && OrderActions.unpayable(order) == null)
					needPay++;
			info.put("needPayNum", needPay);
			int unsettled = 0;
			for (JSONObject row : own(s, "unsettled", user))
				unsettled += row.getIntValue("balance") * 100;
			info.put("notbamount", unsettled);
			info.put("minNum", MIN_CASH);
			info.put("monthMaxNum", MONTH_FREE_CASH);
			info.put("chargeRate", CHARGE_RATE);
			return info;
		});
		s.actions.put("AccountAction.loadAccountRecord", call -> {
			List<JSONObject> list = own(s, "accountRecords", call.user());
			Collections.reverse(list);
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("AccountAction.loadCashRecord", call -> {
			JSONObject user = call.user();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : own(s, "cashRecords", user)) {
				JSONObject item = new JSONObject();
				item.put("id", row.getLongValue("id"));
				item.put("amount", row.getIntValue("amount"));
				item.put("status", CASH_STATUS[row.getIntValue("status")]);
				item.put("createtime", OrderActions.time(row.getLongValue("createTime")));
				list.add(0, item);
			}
			JSONObject page = BackendServer.page(list, call.data.getIntValue("start"));
			page.put("creditflag", sec(s, user).getIntValue("authStatus") == 3);
			return page;
		});
		s.actions.put("AccountAction.getCashRecord", call -> {
			JSONObject row = s.find("cashRecords", Long.parseLong(String.valueOf(call.raw)));
			if (row == null || row.getLongValue("userId") != call.user().getLongValue("id"))
				throw new Fail("提现记录不存在");
			JSONObject detail = new JSONObject();
			detail.put("createTime", OrderActions.time(row.getLongValue("createTime")));
			detail.put("statusText", CASH_STATUS[row.getIntValue("status")]);
			detail.put("cause", row.getString("cause"));
			detail.put("amount", row.getIntValue("amount"));
			detail.put("chargeAmount", row.getIntValue("chargeAmount"));
			return detail;
		});
		s.actions.put("AccountAction.saveCashRequest", call -> {// 申请提现：金额(分)
			JSONObject user = call.user();
			if (sec(s, user).getIntValue("authStatus") != 3)
				throw new Fail("申请提现需要实名认证");
			int num = ((Number) call.raw).intValue();
			JSONObject account = account(s, user);
			if (num <= 0 || num > account.getIntValue("cashAmount"))
				throw new Fail("金额必需大于0且不能大于最多提现金额");
			if (num < MIN_CASH * 100)
				throw new Fail("提现金额必需大于" + MIN_CASH + "元");
			int over = Math.min(num, monthCash(s, user) + num - MONTH_FREE_CASH * 100);
			JSONObject cash = new JSONObject();
			cash.put("userId", user.getLongValue("id"));
			cash.put("amount", num);
			cash.put("chargeAmount", Math.max(0, over) * CHARGE_RATE / 100);
			cash.put("status", 0);
			cash.put("createTime", System.currentTimeMillis());
			s.insert("cashRecords", cash);
			account.put("cashAmount", account.getIntValue("cashAmount") - num);
			record(s, user, -num, "提现");
			return cash.getLongValue("id");
		});
		s.actions.put("ActivityAction.getNotBanlance", call -> {// 未结算的活动
			JSONArray list = new JSONArray();
			for (JSONObject row : own(s, "unsettled", call.user())) {
				JSONObject activity = s.find("activities", row.getLongValue("activityId"));
				JSONObject item = new JSONObject();
				item.put("id", activity.getLongValue("id"));
				item.put("icon", activity.getString("icon"));
				item.put("title", activity.getString("title"));
				item.put("start", OrderActions.time(activity.getLongValue("stime")));
				item.put("addr", activity.getString("address"));
				item.put("balance", row.getIntValue("balance"));
				list.add(item);
			}
			return list;
		});
		s.actions.put("AccountAction.loadByCreateOrder", call -> {// 支付前：订单名称、金额与可用的余额
			JSONObject user = call.user();
			JSONObject activity = s.find("activities", call.data.getLongValue("activityId"));
			if (activity == null)
				throw new Fail("活动不存在");
			JSONObject order = OrderActions.newOrder(s, user, 1, activity.getLongValue("id"), call.data.getJSONObject("append"));
			JSONObject answer = new JSONObject();
			answer.put("title", activity.getString("title"));
			answer.put("amount", order.getIntValue("amount"));
			// the balance pays what it covers (after the pay password), the rest is paid outside
			int balance = account(s, user).getIntValue("amount");
			answer.put("accountAmount", balance);
			answer.put("useAmountAble", balance > 0);
			answer.put("useAccountAmount", Math.min(balance, order.getIntValue("amount")));
			return answer;
		});
		s.actions.put("AccountAction.loadAfterPayData", call -> {
			JSONObject order = s.find("orders", Long.parseLong(String.valueOf(call.raw)));
			if (order == null || order.getLongValue("userId") != call.user().getLongValue("id"))
				throw new Fail("订单不存在");
			JSONObject answer = OrderActions.listItem(s, order);
			answer.put("statusText", OrderActions.statusText(order));
			return answer;
		});
		s.actions.put("ActivitySponsorAction.findSponsorList", call -> {// 我的赞助
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : s.rows("sponsors")) {// OrganiserActions' sponsorships: the user's paid ones
				if (row.getLongValue("memberId") != call.user().getLongValue("id") || !row.getBooleanValue("paid"))
					continue;
				JSONObject item = new JSONObject();
				item.put("id", row.getLongValue("id"));
				item.put("type", row.getIntValue("type"));
				item.put("title", ActivityActions.activity(s, row.get("activityId")).getString("title"));
				item.put("time", OrderActions.time(row.getLongValue("time")));
				item.put("money", OrderActions.money(row.getIntValue("money")));
				list.add(0, item);
			}
			return BackendServer.page(list, call.raw instanceof Number ? ((Number) call.raw).intValue() : 0);
		});

		s.actions.put("UserAction.getUserSecSetting", call -> {
			JSONObject user = call.user();
			JSONObject sec = sec(s, user);
			JSONObject answer = new JSONObject();
			answer.put("mobile", user.getString("mobile"));
			answer.put("authStatus", sec.getIntValue("authStatus"));
			answer.put("authStatusText", sec.getIntValue("authStatus") == 3 ? "已认证" : "未认证");
			answer.put("haspwd", user.getString("pwd") != null);
			answer.put("haspaypwd", sec.getString("payPwd") != null);
			return answer;
		});
		s.actions.put("UserAction.hasPayPwd", call -> {
			JSONObject sec = sec(s, call.user());
			JSONObject answer = new JSONObject();
			answer.put("flag", sec.getString("payPwd") != null);
			answer.put("credited", sec.getIntValue("authStatus") == 3);
			return answer;
		});
		s.actions.put("UserAction.checkUserPayPwd", call -> {
			String payPwd = sec(s, call.user()).getString("payPwd");
			return payPwd != null && payPwd.equals(call.raw);
		});
		s.actions.put("UserAction.savePayPwd", call -> {// 首次设置支付密码，未实名认证时同时留下真实姓名与身份证号
			JSONObject sec = sec(s, call.user());
			if (sec.getString("payPwd") != null)
				throw new Fail("已设置支付密码");
			String pwd = payPwd(call.data.getString("pwd"));
			if (sec.getIntValue("authStatus") != 3) {
				if (empty(call.data.getString("name")) || empty(call.data.getString("cardno")))
					throw new Fail("必需填写真实姓名与身份证号");
				sec.put("authName", call.data.getString("name"));
				sec.put("authCardNo", call.data.getString("cardno"));
			}
			sec.put("payPwd", pwd);
			return true;
		});
		s.actions.put("UserAction.changePayPwd", call -> {
			JSONObject sec = sec(s, call.user());
			if (sec.getString("payPwd") == null || !sec.getString("payPwd").equals(call.data.getString("oldpwd")))
				throw new Fail("原支付密码错误");
			sec.put("payPwd", payPwd(call.data.getString("pwd")));
			return true;
		});
		s.actions.put("SmsAction.sendVcodeToOwner", call -> {// 验证码发到自己绑定的手机
			s.sendCode(call.user().getString("mobile"));
			return null;
		});
		s.actions.put("SmsAction.validateOwnerVcode", call -> {
			JSONObject user = call.user();
			s.checkCode(user.getString("mobile"), (String) call.raw);
			call.session().put("ownerChecked", true);
			return true;
		});
		s.actions.put("UserAction.bindMobile", call -> {// 绑定手机；已绑定时先要验证原手机
			JSONObject user = call.user();
			if (!empty(user.getString("mobile")) && !call.session().getBooleanValue("ownerChecked"))
				throw new Fail("请先验证原手机号码");
			Object done = s.actions.get("UserAction.bindNewMobile").run(call);
			call.session().remove("ownerChecked");
			return done;
		});

	}

	/** A member's home page (HomeActivity2), notes, follows and friends, and the user's business card. */
	static void registerHome(final BackendServer s) {
		s.actions.put("MemberAction.getUserInfo", call -> {// memberId 0: the user's own page
			JSONObject viewer = call.userOrNull();
			long memberId = call.data.getLongValue("memberId");
			JSONObject member = memberId == 0 && viewer != null ? viewer : s.find("users", memberId);
			if (member == null)
				throw new Fail("会员不存在");
			JSONObject info = new JSONObject();
			for (String key : new String[] { "id", "name", "icon", "sex" })
				info.put(key, member.get(key));
			info.put("city", "");
			info.put("age", "");
			info.put("backimg", "");
			info.put("level", "1");
			int care = 0, fans = 0;
			for (JSONObject row : s.rows("attentions")) {
				care += row.getLongValue("userId") == member.getLongValue("id") ? 1 : 0;
				fans += row.getLongValue("memberId") == member.getLongValue("id") ? 1 : 0;
			}
			info.put("careNum", care);
			info.put("fansNum", fans);
			info.put("bindIdcardFlag", sec(s, member).getIntValue("authStatus") == 3);
			info.put("bindBankFlag", false);
			JSONArray activities = new JSONArray();
			int persons = 0;
			for (JSONObject activity : created(s, member)) {
				JSONObject item = new JSONObject();
				item.put("id", activity.getLongValue("id"));
				item.put("title", activity.getString("title"));
				item.put("number", activity.getIntValue("rpnum"));
				activities.add(item);
				persons += activity.getIntValue("rpnum");
			}
			info.put("activities", activities);
			info.put("activityNum", activities.size());
			info.put("activityPersonNum", persons);
			JSONObject notes = viewer == null ? null : note(s, viewer, member.getLongValue("id"), false);
			info.put("nameNotes", notes == null ? null : notes.getString("notes"));
			info.put("friendFlag", viewer != null && relation(s, "friends", viewer, member.getLongValue("id")) != null);
			info.put("blockFlag", viewer != null && ChatActions.black(s, member.getLongValue("id"), viewer.getLongValue("id")) != null);// the member has the viewer on his black list
			return info;
		});
		s.actions.put("MemberAction.loadMemberNotes", call -> {
			JSONObject notes = note(s, call.user(), ((Number) call.raw).longValue(), false);
			return notes == null ? new JSONObject() : notes;
		});
		s.actions.put("MemberAction.updateMemberNotes", call -> {// 备注、不让他看我的活动圈、不看他的活动圈: the fields sent
			JSONObject notes = note(s, call.user(), call.data.getLongValue("memberId"), true);
			for (String key : new String[] { "notes", "noseeme", "noseehe" })
				if (call.data.containsKey(key))
					notes.put(key, call.data.get(key));
			return true;
		});
		s.actions.put("ActivityAction.loadMemberActivitys", call -> {// 会员发起的活动
			JSONObject member = s.find("users", call.data.getLongValue("mid"));
			if (member == null)
				throw new Fail("会员不存在");
			return BackendServer.page(actLines(s, created(s, member)), call.data.getIntValue("start"));
		});
		s.actions.put("ActivityAction.findCreateActivity", call -> {// type 1 我创建的，2 我收藏的
			JSONObject user = call.user();
			List<JSONObject> activities = new ArrayList<JSONObject>();
			if ("2".equals(call.data.getString("type"))) {
				for (JSONObject c : own(s, "collects", user))
					if (c.getIntValue("type") == 2 && s.find("activities", c.getLongValue("targetId")) != null)
						activities.add(s.find("activities", c.getLongValue("targetId")));
			} else {
				activities = created(s, user);
			}
			return BackendServer.page(actLines(s, activities), call.data.getIntValue("start"));
		});
		s.actions.put("UserAction.getCardData", call -> {
			List<JSONObject> cards = own(s, "cards", call.user());
			return cards.isEmpty() ? new JSONObject() : cards.get(0);
		});
		s.actions.put("UserAction.updateCardData", call -> {
			JSONObject card = one(s, "cards", call.user());
			for (String key : call.data.keySet())
				if (key.startsWith("link"))
					card.put(key, call.data.get(key));
			return true;
		});
		s.actions.put("ActivityAction.loadSubjectByMember", call -> {// 相册: the member's album posts, newest first
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : own(s, "subjects", ChatActions.member(s, call.data.getLongValue("mid"))))
				list.add(0, new JSONObject().fluentPut("id", p.getLongValue("id")).fluentPut("content", p.getString("title"))
						.fluentPut("photos", p.getJSONArray("photos")).fluentPut("time", OldActivityActions.time(p)));
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("MemberAction.getComments", call -> {// 评价: the ratings of the activities the member organises, with the member's reply
			List<JSONObject> list = new ArrayList<JSONObject>();
			int good = 0;
			for (long id : organised(s, ChatActions.member(s, call.data.getLongValue("memberId"))))
				for (JSONObject c : CommentActions.commentsOf(s, "activityId", id)) {
					good += c.getIntValue("score") >= 4 ? 1 : 0;
					list.add(new JSONObject().fluentPut("id", c.get("id")).fluentPut("name", c.get("nickName")).fluentPut("icon", c.get("memberIcon"))
							.fluentPut("time", OldActivityActions.time(c)).fluentPut("content", c.get("content")).fluentPut("score", c.get("score"))
							.fluentPut("photos", c.get("icons")).fluentPut("replay", c.containsKey("huifu") ? c.getJSONObject("huifu").getString("content") : null));
				}
			JSONObject page = BackendServer.page(list, call.data.getIntValue("start"));
			page.put("total", list.size());
			page.put("goodReplyRate", list.isEmpty() ? 100 : good * 100 / list.size());
			return page;
		});
		s.actions.put("MemberAction.activityReplyGuide", call -> {// the organiser's reply to a rating, kept as ActivityAction.addActivityCommentHuifu keeps it
			JSONObject user = call.user();
			JSONObject c = s.find("comments", call.data.getLongValue("activityReplyId"));
			if (c == null || !organised(s, user).contains(c.getLongValue("activityId")))
				throw new Fail("只有组织者可以回复评价");
			if (empty(call.data.getString("replyContent")))
				throw new Fail("请输入回复内容");
			c.put("huifu", OldActivityActions.row(user, "commentId", c.getLongValue("id"), call.data.getString("replyContent").trim()));
			return new JSONObject().fluentPut("id", c.getLongValue("id")).fluentPut("replyContent", c.getJSONObject("huifu").getString("content"));
		});
		s.actions.put("MemberAction.getIndustryData", call -> {// 行家: the member's approved expert records, with how many people asked there
			JSONObject member = ChatActions.member(s, ((Number) call.raw).longValue());
			JSONArray list = new JSONArray();
			for (JSONObject m : own(s, "industryMembers", member))
				if (m.getIntValue("status") == ExpertActions.APPROVED) {
					Set<Long> askers = new HashSet<Long>();
					for (JSONObject q : OldActivityActions.of(s, "questions", "industryId", m.getLongValue("industryId")))
						if (ExpertActions.longs(q.getJSONArray("expertIds")).contains(member.getLongValue("id")))
							askers.add(q.getLongValue("userId"));
					list.add(new JSONObject().fluentPut("id", m.getLongValue("id")).fluentPut("number", askers.size())
							.fluentPut("title", ExpertActions.industry(s, m.get("industryId")).getString("name")));
				}
			return list;
		});
	}

	/** The ids of the activities a member organises, of both versions. */
	static List<Long> organised(BackendServer s, JSONObject member) {
		List<Long> ids = new ArrayList<Long>();
		for (JSONObject a : created(s, member))
			ids.add(a.getLongValue("id"));
		for (JSONObject a : OldActivityActions.of(s, "oldActivities", "creatorId", member.getLongValue("id")))
			ids.add(a.getLongValue("id"));
		return ids;
	}

	/** The activities a member organises: those of the organisers (creators) the member runs. */
	static List<JSONObject> created(BackendServer s, JSONObject member) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject creator : s.rows("creators"))
			for (JSONObject activity : s.rows("activities"))
				if (creator.getLongValue("creatorMemberId") == member.getLongValue("id")
						&& creator.getString("name").equals(activity.getString("gname")))
					list.add(activity);
		return list;
	}

	/** Activities as the older activity lists show them: {id, icon, title, start, addr, status (1 open, 2 ended), statustxt}. */
	static List<JSONObject> actLines(BackendServer s, List<JSONObject> activities) {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (JSONObject activity : activities) {
			boolean ended = activity.getLongValue("stime") < System.currentTimeMillis();
			JSONObject line = new JSONObject();
			line.put("id", activity.getLongValue("id"));
			line.put("icon", activity.getString("icon"));
			line.put("title", activity.getString("title"));
			line.put("start", OrderActions.time(activity.getLongValue("stime")));
			line.put("addr", activity.getString("address"));
			line.put("status", ended ? 2 : 1);
			line.put("statustxt", ended ? "已结束" : "报名中");
			lines.add(line);
		}
		return lines;
	}

	/** The user's row of a member relation table (attentions, friends), or null. */
	static JSONObject relation(BackendServer s, String table, JSONObject user, long memberId) {
		for (JSONObject row : own(s, table, user))
			if (row.getLongValue("memberId") == memberId)
				return row;
		return null;
	}

	static JSONObject relationRow(JSONObject user, long memberId) {
		JSONObject row = new JSONObject();
		row.put("userId", user.getLongValue("id"));
		row.put("memberId", memberId);
		return row;
	}

	/** The user's notes on a member, made when asked. */
	static JSONObject note(BackendServer s, JSONObject user, long memberId, boolean make) throws Fail {
		if (s.find("users", memberId) == null)
			throw new Fail("会员不存在");
		JSONObject row = relation(s, "memberNotes", user, memberId);
		return row == null && make ? s.insert("memberNotes", relationRow(user, memberId)) : row;
	}

	/** The rows of a table that belong to the user. */
	static List<JSONObject> own(BackendServer s, String table, JSONObject user) {
		return OldActivityActions.of(s, table, "userId", user.getLongValue("id"));
	}

	/** The user's one row of a table, made empty when there is none yet. */
	static JSONObject one(BackendServer s, String table, JSONObject user) {
		List<JSONObject> rows = own(s, table, user);
		if (!rows.isEmpty())
			return rows.get(0);
		JSONObject row = new JSONObject();
		row.put("userId", user.getLongValue("id"));
		return s.insert(table, row);
	}

	/** The user's ID card number: the account's own, else the one given for the real name. */
	static String cardNo(BackendServer s, JSONObject user) {
		return user.containsKey("cardNum") ? user.getString("cardNum") : sec(s, user).getString("authCardNo");
	}

	static JSONObject account(BackendServer s, JSONObject user) {
		return one(s, "accounts", user);
	}

	static JSONObject sec(BackendServer s, JSONObject user) {
		return one(s, "secSettings", user);
	}

	/** Takes what the balance covers of a new order off it, after the pay password; the order is paid when nothing is left. */
	static void payFromBalance(BackendServer s, JSONObject user, JSONObject order, String pwd, String title) throws Fail {
		int use = Math.min(account(s, user).getIntValue("amount"), order.getIntValue("amount"));
		if (use <= 0)
			return;
		if (pwd == null || !pwd.equals(sec(s, user).getString("payPwd")))
			throw new Fail("支付密码错误");
		order.put("accountAmount", use);
		if (use == order.getIntValue("amount")) {
			order.put("status", OrderActions.PAID);
			order.put("payTime", System.currentTimeMillis());
		}
		record(s, user, -use, "支付：" + title);
	}

	/** Adds to the user's balance (fen; less when negative) and records it. */
	static void record(BackendServer s, JSONObject user, int amount, String content) {
		JSONObject account = account(s, user);
		account.put("amount", account.getIntValue("amount") + amount);
		account.put("cashAmount", Math.min(account.getIntValue("cashAmount"), account.getIntValue("amount")));
		JSONObject record = new JSONObject();
		record.put("userId", user.getLongValue("id"));
		record.put("content", content);
		record.put("amount", amount);
		record.put("lessAmount", account.getIntValue("amount"));
		record.put("createTime", System.currentTimeMillis());
		s.insert("accountRecords", record);
	}

	/** What the user asked to draw this month (fen), failed requests left out. */
	static int monthCash(BackendServer s, JSONObject user) {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		int sum = 0;
		for (JSONObject row : own(s, "cashRecords", user))
			if (row.getLongValue("createTime") >= month.getTimeInMillis() && row.getIntValue("status") != 3)
				sum += row.getIntValue("amount");
		return sum;
	}

	static String payPwd(String pwd) throws Fail {
		if (pwd == null || !pwd.matches("\\d{6}"))
			throw new Fail("密码不能为空，且只能为6位数字");
		return pwd;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
