/* Part of the backend stand-in (see BackendServer): an organiser's activity: members, funds and settlement, sponsoring, creating. */
package com.evvenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.server.BackendServer.Fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * activityMembers rows: {id, activityId, memberId, status (1 待审核, 2 已入团, 3 已拒绝 or kicked), kicked, source, notes,
 * linkMobile, joinTime, registrationTime, reportMoney (fen paid at sign-up), rebacked (fen refunded)}.
 * activityAccounts rows, an activity's book: {id, activityId, type, amount (fen), content, memberId, createTime,
 * bflag (settled), amid (sign-up), spid (sponsor)}; type 2 is an expense, every other type an income:
 * 1 sign-up, 6 income written by hand, 3/4/7 the sponsorships paid (money, flowers, a red packet's share).
 * sponsors rows: {id, activityId, memberId, type (1 money, 2 flowers, 3 red packet), money (fen), num, remark, openFlag,
 * refererActivityId, time, orderId, paid; red packets also left (fen) and leftNum}; redboundRecords: {sponsorId,
 * memberId, money, time}. subRecords: money withheld from an activity's account. Verified organisers: their memberAuths row (ExpertActions).
 */
class OrganiserActions {

	static final int EXPENSE = 2, INCOME = 6, PAY_MONEY = 3, PAY_FLOWER = 4, PAY_REDBAG = 7;
	static final int WAITING = 1, JOINED = 2, REFUSED = 3;
	/** The price of one flower, in fen. */
	static final int FLOWER_PRICE = 100;
	/** The part of a red packet that goes to the activity's funds, in percent. */
	static final int REDBAG_FUNDS_PERCENT = 20;

	static void register(final BackendServer s) {
		// 成员管理
		s.actions.put("ActivityMemberAction.managerMemberList", call -> {
			JSONObject a = organised(s, call, call.data.get("activityId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : s.rows("activityMembers"))
				if (m.getLongValue("activityId") == a.getLongValue("id"))
					list.add(memberInfo(s, m));
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivityMemberAction.activityMemberInfo", call -> memberInfo(s, managed(s, call, call.raw)));
		s.actions.put("ActivityMemberAction.doStatusOperation", call -> {// 1 同意，2 拒绝，3 拒绝并删除，4 踢出，5 删除记录
			JSONObject m = managed(s, call, call.data.get("amid"));
			int type = call.data.getIntValue("type");
			int status = m.getIntValue("status");
			if (type >= 1 && type <= 3 ? status != WAITING && status != 4 : type == 4 ? status != JOINED : type != 5 || status != REFUSED)
				throw new Fail("成员状态已变化，请刷新");
			if (type == 3 || type == 5) {
				s.db.getJSONArray("activityMembers").remove(m);
				return true;
			}
			m.put("status", type == 1 ? JOINED : REFUSED);
			m.put("kicked", type == 4);
			return false;
		});
		s.actions.put("ActivityAction.activityRegistration", call -> {// 签到或取消签到
			JSONObject m = member(s, organised(s, call, call.data.get("activityId")), call.data.getLongValue("memberId"));
			if (m.getIntValue("status") != JOINED)
				throw new Fail("只有已入团的成员可以签到");
			m.put("registrationTime", call.data.getBooleanValue("flag") ? System.currentTimeMillis() : null);
			return true;
		});
		s.actions.put("ActivityMemberAction.loadRebackMoney", call -> {
			JSONObject m = member(s, organised(s, call, call.data.get("activityId")), call.data.getLongValue("memberId"));
			JSONObject answer = new JSONObject();
			answer.put("reportMoney", m.getIntValue("reportMoney"));
			answer.put("totalRebacked", m.getIntValue("rebacked"));
			answer.put("maxRebackMoney", m.getIntValue("reportMoney") - m.getIntValue("rebacked"));
			return answer;
		});
		s.actions.put("ActivityMemberAction.saveRebackRecord", call -> {// 退款：记在成员和活动账上的报名收入
			JSONObject m = member(s, organised(s, call, call.data.get("activityId")), call.data.getLongValue("memberId"));
			int money = call.data.getIntValue("rebackMoney");
			if (money <= 0 || money > m.getIntValue("reportMoney") - m.getIntValue("rebacked"))
				throw new Fail("退款金额不能超过可退金额");
			m.put("rebacked", m.getIntValue("rebacked") + money);
			for (JSONObject item : OldActivityActions.of(s, "activityAccounts", "amid", m.getLongValue("id")))
				item.put("rebackAmount", item.getIntValue("rebackAmount") + money);
			return true;
		});
		s.actions.put("ActivityMemberAction.settingPubflag", call -> {// 我的活动行程公开给谁：1 仅团空间，2 活动圈与团空间，3 完全公开
			JSONObject user = call.user();
			JSONObject a = ActivityActions.activity(s, call.data.get("activityId"));
			if (!isCreator(a, user) && !joined(s, a, user))
				throw new Fail("您不是该活动的成员");
			int pubType = call.data.getIntValue("pubType");
			if (pubType < 1 || pubType > 3)
				throw new Fail("公开类型不正确");
			JSONObject row = null;
			for (JSONObject r : s.rows("tripPubTypes"))
				if (r.getLongValue("activityId") == a.getLongValue("id") && r.getLongValue("memberId") == user.getLongValue("id"))
					row = r;
			if (row == null)
				row = s.insert("tripPubTypes", new JSONObject().fluentPut("activityId", a.getLongValue("id")).fluentPut("memberId",
						user.getLongValue("id")));
			row.put("pubType", pubType);
			return pubType;
		});

		// 经费
		s.actions.put("ActivityAccountAction.settingPubflag", call -> {// 所有团成员可记账
			JSONObject a = organised(s, call, call.data.get("activityId"));
			a.put("pubSuggestFlag", call.data.getBooleanValue("pubflag"));
			return true;
		});
		s.actions.put("ActivityAccountAction.account", call -> {// 记一笔收入或支出
			JSONObject user = call.user();
			JSONObject a = ActivityActions.activity(s, call.data.get("activityId"));
			if (!isCreator(a, user) && !(a.getBooleanValue("pubSuggestFlag") && joined(s, a, user)))
				throw new Fail("您不能为该活动记账");
			int type = call.data.getIntValue("type");
			long amount = Math.round(call.data.getDoubleValue("amount"));
			String content = call.data.getString("content");
			if (type != EXPENSE && type != INCOME)
				throw new Fail("请选择收入或支出");
			if (content == null || content.trim().isEmpty())
				throw new Fail("请输入项目名称");
			if (amount <= 0)
				throw new Fail("金额必须大于零");
			book(s, a, type, amount, content, user.getLongValue("id"), call.data.getLongValue("spendingTime"));
			return true;
		});
		s.actions.put("ActivityAccountAction.sponsorList", call -> {// 流水，最新的在前；amount 为余额
			JSONObject a = seen(s, call, call.data.get("activityId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject item : items(s, a)) {
				JSONObject member = s.find("users", item.getLongValue("memberId"));
				JSONObject line = new JSONObject();
				line.put("memberName", member == null ? "" : member.getString("name"));
				line.put("memberIcon", member == null ? "" : member.getString("icon"));
				line.put("sponsorPubAble", !Boolean.FALSE.equals(item.getBoolean("sponsorPubAble")));
				line.put("content", item.getString("content"));
				line.put("amount", (item.getIntValue("type") == EXPENSE ? "-" : "+") + OrderActions.money(item.getIntValue("amount")));
				line.put("createTime", OrderActions.day(item.getLongValue("createTime")));
				list.add(line);
			}
			Collections.reverse(list);
			JSONObject page = BackendServer.page(list, call.data.getIntValue("start"));
			page.put("amount", OrderActions.money(sum(s, a, true) - sum(s, a, false)));
			return page;
		});
		s.actions.put("ActivityAccountAction.accountStatistics", call -> {
			JSONObject a = seen(s, call, call.raw);
			JSONObject answer = new JSONObject();
			answer.put("accumulatedEarnings", OrderActions.money(sum(s, a, true)));
			answer.put("totalExpenditure", OrderActions.money(sum(s, a, false)));
			answer.put("totalRevenue", OrderActions.money(sum(s, a, true) - sum(s, a, false)));
			return answer;
		});
		s.actions.put("ActivityAction.getNotBanlanceItems", call -> {// 未结算的报名、赞助收入与预扣单
			JSONObject a = organised(s, call, call.raw);
			JSONArray list = new JSONArray();
			for (JSONObject item : items(s, a)) {
				int type = item.getIntValue("type");
				if (item.getBooleanValue("bflag") || type == EXPENSE || type == INCOME)
					continue;
				JSONObject line = new JSONObject();
				line.put("content", item.getString("content"));
				line.put("bflag", false);
				line.put("amount", item.getIntValue("amount"));
				line.put("rebackAmount", item.getIntValue("rebackAmount"));
				line.put("paytime", item.getLongValue("createTime"));
				line.put("amid", item.getLongValue("amid"));
				line.put("spid", item.getLongValue("spid"));
				list.add(line);
			}
			for (JSONObject sub : OldActivityActions.of(s, "subRecords", "activityId", a.getLongValue("id")))
				list.add(new JSONObject().fluentPut("content", sub.getString("content")).fluentPut("bflag", false)
						.fluentPut("amount", sub.getIntValue("amount")).fluentPut("paytime", sub.getLongValue("createTime"))
						.fluentPut("subid", sub.getLongValue("id")));
			return list;
		});
		s.actions.put("ActivitySubRecordAction.subRecord", call -> {
			JSONObject sub = call.raw instanceof Number ? s.find("subRecords", ((Number) call.raw).longValue()) : null;
			if (sub == null)
				throw new Fail("预扣单不存在");
			organised(s, call, sub.get("activityId"));
			JSONObject answer = new JSONObject();
			answer.put("amount", sub.getIntValue("amount"));
			answer.put("content", sub.getString("content"));
			answer.put("createTime", OrderActions.time(sub.getLongValue("createTime")));
			return answer;
		});

		// 赞助：赞助金、送花、红包，都先下支付订单，付款后记入活动经费
		s.actions.put("ActivityAction.beforeOpenSupport", call -> {
			JSONObject a = s.find("activities", Long.parseLong(String.valueOf(call.raw)));
			JSONObject answer = new JSONObject();
			answer.put("success", a != null && !a.getBooleanValue("needcheck"));
			if (a == null || a.getBooleanValue("needcheck"))
				answer.put("error", a == null ? "活动不存在" : "活动审核中，暂不能赞助");
			return answer;
		});
		final BackendServer.Action signUpOrder = s.actions.get("AccountAction.createPayOrder");
		s.actions.put("AccountAction.createPayOrder", call -> {
			int type = call.data.getIntValue("type");
			if (type != PAY_MONEY && type != PAY_FLOWER && type != PAY_REDBAG)
				return signUpOrder.run(call);
			return sponsorOrder(s, call.user(), type, ActivityActions.activity(s, call.data.get("srcId")),
					call.data.getDoubleValue("amount"), JSON.parseObject(call.data.getString("append")));
		});
		final BackendServer.Action tradeSuccess = s.actions.get("AlipayNotify.tradeSuccess");
		s.actions.put("AlipayNotify.tradeSuccess", call -> {
			Object answer = tradeSuccess.run(call);
			JSONObject order = s.findBy("orders", "orderNo", call.data.getLong("out_trade_no"));
			JSONObject sponsor = s.findBy("sponsors", "orderId", order.getLong("id"));
			if (sponsor != null)
				paid(s, sponsor);
			return answer;
		});
		s.actions.put("ActivitySponsorAction.findSponsorListByActivityId", call -> {
			JSONObject a = ActivityActions.activity(s, call.data.get("activityId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject sp : s.rows("sponsors"))
				if (sp.getLongValue("activityId") == a.getLongValue("id") && sp.getBooleanValue("paid")) {
					JSONObject member = sp.getBooleanValue("openFlag") ? s.find("users", sp.getLongValue("memberId")) : null;
					JSONObject line = new JSONObject();
					line.put("id", sp.getLongValue("id"));
					line.put("type", sp.getIntValue("type"));
					line.put("memberId", member == null ? null : member.getLong("id"));
					line.put("name", member == null ? "匿名" : member.getString("name"));
					line.put("icon", member == null ? "" : member.getString("icon"));
					line.put("money", OrderActions.money(sp.getIntValue("money")));
					line.put("time", OrderActions.time(sp.getLongValue("time")));
					list.add(line);
				}
			Collections.reverse(list);
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivitySponsorAction.findSponsorDetail", call -> {
			JSONObject sp = sponsor(s, call.raw);
			JSONObject a = ActivityActions.activity(s, sp.get("activityId"));
			JSONObject referer = ActivityActions.activityOrNull(s, sp.get("refererActivityId"));
			JSONObject answer = new JSONObject();
			answer.put("activityId", a.getLongValue("id"));
			answer.put("title", a.getString("title"));
			answer.put("money", OrderActions.money(sp.getIntValue("money")));
			answer.put("num", sp.getIntValue("num"));
			answer.put("remark", sp.getString("remark"));
			answer.put("openFlag", sp.getBooleanValue("openFlag"));
			answer.put("refererActivityId", referer == null ? null : referer.getLong("id"));
			answer.put("refererActivityName", referer == null ? "" : referer.getString("title"));
			answer.put("time", OrderActions.time(sp.getLongValue("time")));
			if (sp.getIntValue("type") == 3)
				answer.put("getDetail", "已领取" + (sp.getIntValue("num") - sp.getIntValue("leftNum")) + "/" + sp.getIntValue("num") + "个");
			return answer;
		});
		s.actions.put("ActivitySponsorAction.loadRedboundDetail", call -> {
			JSONObject sp = redbag(s, call.raw);
			JSONObject user = call.userOrNull();
			JSONObject sender = s.find("users", sp.getLongValue("memberId"));
			JSONArray records = new JSONArray();
			int best = 0;
			for (JSONObject r : grabs(s, sp))
				best = Math.max(best, r.getIntValue("money"));
			for (JSONObject r : grabs(s, sp)) {
				JSONObject member = s.find("users", r.getLongValue("memberId"));
				records.add(new JSONObject().fluentPut("rmid", member.getLong("id")).fluentPut("name", member.getString("name"))
						.fluentPut("icon", member.getString("icon")).fluentPut("time", r.getLongValue("time"))
						.fluentPut("money", OrderActions.money(r.getIntValue("money")))
						.fluentPut("bestFlag", sp.getIntValue("leftNum") == 0 && r.getIntValue("money") == best));
			}
			JSONObject answer = new JSONObject();
			answer.put("sendMid", sender.getLong("id"));
			answer.put("name", sender.getString("name"));
			answer.put("icon", sender.getString("icon"));
			answer.put("remark", sp.getString("remark"));
			answer.put("note", "已领取" + records.size() + "/" + sp.getIntValue("num") + "个，共"
					+ OrderActions.money(grabbable(sp) - sp.getIntValue("left")) + "/" + OrderActions.money(grabbable(sp)) + "元");
			answer.put("moreFlag", sp.getIntValue("leftNum") > 0);
			answer.put("getFlag", user != null && grab(s, sp, user) != null);
			answer.put("cooperFlag", false);
			answer.put("records", records);
			return answer;
		});
		s.actions.put("ActivitySponsorAction.getRedbound", call -> {// 领取剩余金额中的一份
			JSONObject user = call.user();
			JSONObject sp = redbag(s, call.raw);
			JSONObject answer = new JSONObject();
			answer.put("success", false);
			if (grab(s, sp, user) != null)
				return answer.fluentPut("msg", "您已领取过这个红包");
			if (sp.getIntValue("leftNum") <= 0)
				return answer.fluentPut("msg", "手慢了，红包已被领完");
			int money = share(s, sp.getIntValue("left"), sp.getIntValue("leftNum"));
			sp.put("left", sp.getIntValue("left") - money);
			sp.put("leftNum", sp.getIntValue("leftNum") - 1);
			s.insert("redboundRecords", new JSONObject().fluentPut("sponsorId", sp.getLongValue("id"))
					.fluentPut("memberId", user.getLongValue("id")).fluentPut("money", money).fluentPut("time", System.currentTimeMillis()));
			return answer.fluentPut("success", true).fluentPut("msg", OrderActions.money(money));
		});

		// 创建活动
		s.actions.put("ActivityAction.getTemplateData", call -> {// 用自己创建过的活动作模板
			JSONObject user = call.user();
			JSONObject a = ActivityActions.activity(s, call.raw);
			if (!isCreator(a, user))
				throw new Fail("只能使用自己创建的活动作模板");
			JSONObject template = new JSONObject();
			for (String key : new String[] { "title", "address", "lonlat", "city", "types", "detailContent", "price", "maxNum", "telphone" })
				if (a.get(key) != null)
					template.put(key, a.get(key));
			if (a.get("icon") != null)
				template.put("photo", a.getString("icon"));
			return template;
		});
		s.actions.put("ActivityAction.createActivity", call -> {
			JSONObject user = call.user();
			JSONObject m = call.data;
			String title = m.getString("title");
			if (m.getString("photo") == null || m.getString("photo").isEmpty())
				throw new Fail("请设置活动封面。");
			if (title == null || title.trim().isEmpty() || title.length() > 40)
				throw new Fail("活动标题不能为空，且不能超过40个字符");
			if (m.getString("address") == null || m.getString("address").trim().isEmpty())
				throw new Fail("活动地址不能为空");
			if (m.get("lastReportTime") == null || m.get("startTime") == null || m.get("endTime") == null)
				throw new Fail("请设置报名截止、开始和结束时间");
			if (m.getLongValue("lastReportTime") > m.getLongValue("startTime") || m.getLongValue("startTime") >= m.getLongValue("endTime"))
				throw new Fail("报名截止时间不能晚于开始时间，开始时间须早于结束时间");
			String types = m.getString("types") == null ? "" : m.getString("types");
			if (types.split(",").length > 3)
				throw new Fail("活动主题最多选3个");
			boolean open = m.getBooleanValue("openFlag");
			if (open && !credited(s, user))
				throw new Fail("发布公开活动需要实名认证");
			JSONObject a = new JSONObject();
			for (String key : new String[] { "title", "address", "lonlat", "city", "types", "detailContent", "maxNum", "telphone",
					"lastReportTime", "endTime", "openFlag" })
				a.put(key, m.get(key));
			a.put("icon", m.getString("photo"));
			a.put("stime", m.getLongValue("startTime"));
			a.put("price", m.getDoubleValue("price"));
			a.put("rpnum", 0);
			a.put("goodNum", 0);
			a.put("tags", new JSONArray());
			a.put("activityType", types.isEmpty() ? 0 : Integer.parseInt(types.split(",")[0]));
			a.put("gname", user.getString("name"));
			a.put("gicon", user.getString("icon"));
			a.put("creatorMemberId", user.getLongValue("id"));
			a.put("needcheck", open);// 公开活动需要审核
			if (m.getString("lonlat") != null && m.getString("lonlat").contains(",")) {
				a.put("lng", Double.parseDouble(m.getString("lonlat").split(",")[0]));
				a.put("lat", Double.parseDouble(m.getString("lonlat").split(",")[1]));
			}
			s.insert("activities", a);
			return new JSONObject().fluentPut("id", a.getLongValue("id")).fluentPut("needcheck", open);
		});
	}

	static boolean isCreator(JSONObject a, JSONObject user) {
		return a.getLongValue("creatorMemberId") == user.getLongValue("id");
	}

	/** Whether the user has handed in the papers of a real-name check (实名认证). */
	static boolean credited(BackendServer s, JSONObject user) {
		return s.findBy("memberAuths", "userId", user.get("id")) != null;
	}

	static boolean joined(BackendServer s, JSONObject a, JSONObject user) {
		for (JSONObject m : s.rows("activityMembers"))
			if (m.getLongValue("activityId") == a.getLongValue("id") && m.getLongValue("memberId") == user.getLongValue("id"))
				return m.getIntValue("status") == JOINED;
		return false;
	}

	/** The activity, when the user organises it. */
	static JSONObject organised(BackendServer s, BackendServer.Call call, Object activityId) throws Fail {
		JSONObject user = call.user();
		JSONObject a = ActivityActions.activity(s, activityId);
		if (!isCreator(a, user))
			throw new Fail("只有活动的组织者可以管理");
		return a;
	}

	/** The activity, when the user organises it or has joined it. */
	static JSONObject seen(BackendServer s, BackendServer.Call call, Object activityId) throws Fail {
		JSONObject user = call.user();
		JSONObject a = ActivityActions.activity(s, activityId);
		if (!isCreator(a, user) && !joined(s, a, user))
			throw new Fail("只有活动的成员可以查看经费");
		return a;
	}

	/** A member row of an activity the user organises. */
	static JSONObject managed(BackendServer s, BackendServer.Call call, Object id) throws Fail {
		JSONObject m = id == null ? null : s.find("activityMembers", Long.parseLong(id.toString()));
		if (m == null)
			throw new Fail("成员不存在");
		organised(s, call, m.get("activityId"));
		return m;
	}

	static JSONObject member(BackendServer s, JSONObject a, long memberId) throws Fail {
		for (JSONObject m : s.rows("activityMembers"))
			if (m.getLongValue("activityId") == a.getLongValue("id") && m.getLongValue("memberId") == memberId)
				return m;
		throw new Fail("成员不存在");
	}

	static JSONObject memberInfo(BackendServer s, JSONObject m) {
		JSONObject user = s.find("users", m.getLongValue("memberId"));
		JSONObject info = new JSONObject();
		info.put("id", m.getLongValue("id"));
		info.put("activityMemberId", m.getLongValue("id"));
		info.put("activityId", m.getLongValue("activityId"));
		info.put("memberId", m.getLongValue("memberId"));
		info.put("nickName", user.getString("name"));
		info.put("icon", user.getString("icon"));
		info.put("notes", m.getString("notes"));
		info.put("linkMobile", m.getString("linkMobile"));
		info.put("source", m.getString("source"));
		info.put("status", m.getIntValue("status"));
		info.put("statusText", m.getIntValue("status") == JOINED ? "已入团" : m.getIntValue("status") == REFUSED
				? (m.getBooleanValue("kicked") ? "已踢出" : "已拒绝") : "待审核");
		info.put("rpMoney", OrderActions.money(m.getIntValue("reportMoney")));
		info.put("joinTime", OrderActions.time(m.getLongValue("joinTime")));
		info.put("registrationFlag", m.get("registrationTime") != null);
		info.put("registrationTime", m.get("registrationTime") == null ? null : OrderActions.time(m.getLongValue("registrationTime")));
		info.put("rebackable", m.getIntValue("reportMoney") > m.getIntValue("rebacked"));
		info.put("rebackamount", m.getIntValue("rebacked"));
		return info;
	}

	/** The activity's book, oldest first. */
	static List<JSONObject> items(BackendServer s, JSONObject a) {
		return OldActivityActions.of(s, "activityAccounts", "activityId", a.getLongValue("id"));
	}

	/** The incomes (less what was refunded) or the expenses of the activity, in fen. */
	static int sum(BackendServer s, JSONObject a, boolean incomes) {
		int sum = 0;
		for (JSONObject item : items(s, a))
			if ((item.getIntValue("type") != EXPENSE) == incomes)
				sum += item.getIntValue("amount") - item.getIntValue("rebackAmount");
		return sum;
	}

	static JSONObject book(BackendServer s, JSONObject a, int type, long amount, String content, long memberId, long time) {
		JSONObject item = new JSONObject();
		item.put("activityId", a.getLongValue("id"));
		item.put("type", type);
		item.put("amount", amount);
		item.put("content", content);
		item.put("memberId", memberId);
		item.put("createTime", time > 0 ? time : System.currentTimeMillis());
		item.put("bflag", false);
		return s.insert("activityAccounts", item);
	}

	/** An unpaid order for a sponsorship, with its sponsor row; the order's answer names the sponsor. */
	static JSONObject sponsorOrder(BackendServer s, JSONObject user, int payType, JSONObject a, double yuan, JSONObject append) throws Fail {
		if (append == null)
			append = new JSONObject();
		int num = append.getIntValue("num");
		long fen = payType == PAY_FLOWER ? (long) num * FLOWER_PRICE : Math.round(yuan * 100);
		if (payType == PAY_FLOWER && num <= 0)
			throw new Fail("请选择要赠送的数量！");
		if (fen <= 0)
			throw new Fail("金额必须大于0");
		if (payType == PAY_REDBAG && (num <= 0 || fen * (100 - REDBAG_FUNDS_PERCENT) / 100 < num))
			throw new Fail("每个红包至少0.01元");
		long now = System.currentTimeMillis();
		JSONObject order = new JSONObject();
		order.put("orderNo", Long.parseLong(OrderActions.day(now).replace("-", "")) * 1000000L + s.rows("orders").size() + 1);
		order.put("userId", user.getLongValue("id"));
		order.put("type", payType);
		order.put("srcId", a.getLongValue("id"));
		order.put("amount", fen);
		order.put("status", OrderActions.UNPAID);
		order.put("createTime", now);
		order.put("express", now + OrderActions.PAY_WITHIN);
		order.put("moneyItems", new JSONArray());
		order.put("otherItems", new JSONArray());
		s.insert("orders", order);
		JSONObject sp = new JSONObject();
		sp.put("activityId", a.getLongValue("id"));
		sp.put("memberId", user.getLongValue("id"));
		sp.put("type", payType == PAY_MONEY ? 1 : payType == PAY_FLOWER ? 2 : 3);
		sp.put("money", fen);
		sp.put("num", payType == PAY_MONEY ? 1 : num);
		sp.put("remark", append.getString("remark"));
		sp.put("openFlag", payType != PAY_MONEY || append.getBooleanValue("openFlag"));
		sp.put("refererActivityId", append.getLong("activityId"));
		sp.put("time", now);
		sp.put("orderId", order.getLongValue("id"));
		sp.put("paid", false);
		s.insert("sponsors", sp);
		return OrderActions.idOf(order).fluentPut("sponsorId", sp.getLongValue("id"));
	}

	/** A sponsorship paid: its money goes to the activity's book; a red packet keeps the rest to be grabbed. */
	static void paid(BackendServer s, JSONObject sp) throws Fail {
		JSONObject a = ActivityActions.activity(s, sp.get("activityId"));
		int type = sp.getIntValue("type");
		long fen = sp.getLongValue("money");
		sp.put("paid", true);
		sp.put("time", System.currentTimeMillis());
		if (type == 3) {
			sp.put("left", grabbable(sp));
			sp.put("leftNum", sp.getIntValue("num"));
		}
		long funds = type == 3 ? fen - grabbable(sp) : fen;
		JSONObject item = book(s, a, type == 1 ? PAY_MONEY : type == 2 ? PAY_FLOWER : PAY_REDBAG, funds,
				type == 1 ? "赞助活动" : type == 2 ? "送花" + sp.getIntValue("num") + "朵" : "发红包", sp.getLongValue("memberId"), 0);
		item.put("spid", sp.getLongValue("id"));
		item.put("sponsorPubAble", sp.getBooleanValue("openFlag"));
	}

	/** What a red packet's takers share, in fen: all but the activity's part. */
	static int grabbable(JSONObject sp) {
		return (int) (sp.getLongValue("money") * (100 - REDBAG_FUNDS_PERCENT) / 100);
	}

	/**
	 * One share of what is left of a red packet among the parts left: the last part takes it all, any other a random
	 * amount up to twice the average that leaves at least 1 fen for each part after it.
	 */
	static int share(BackendServer s, int left, int parts) {
		if (parts == 1)
			return left;
		int max = Math.min(left - (parts - 1), Math.max(1, 2 * left / parts - 1));
		return 1 + s.random.nextInt(max);
	}

	static JSONObject sponsor(BackendServer s, Object id) throws Fail {
		JSONObject sp = id instanceof Number ? s.find("sponsors", ((Number) id).longValue()) : null;
		if (sp == null || !sp.getBooleanValue("paid"))
			throw new Fail("赞助不存在");
		return sp;
	}

	static JSONObject redbag(BackendServer s, Object id) throws Fail {
		JSONObject sp = sponsor(s, id);
		if (sp.getIntValue("type") != 3)
			throw new Fail("红包不存在");
		return sp;
	}

	static List<JSONObject> grabs(BackendServer s, JSONObject sp) {
		return OldActivityActions.of(s, "redboundRecords", "sponsorId", sp.getLongValue("id"));
	}

	static JSONObject grab(BackendServer s, JSONObject sp, JSONObject user) {
		for (JSONObject r : grabs(s, sp))
			if (r.getLongValue("memberId") == user.getLongValue("id"))
				return r;
		return null;
	}
}
