/* Part of the backend stand-in (see BackendServer): orders and payment: sign-up, commodity orders, the order list and detail, cancel. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.server.BackendServer.Fail;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders rows: {id, orderNo, userId, type (1 activity sign-up, 2 commodity), srcId, startTime (sign-ups), amount (fen),
 * accountAmount (fen, the part the balance paid), status, createTime, payTime, express (pay before), moneyItems [{id, num, type}], otherItems [{label, val}]}.
 * Stored status: 0 unpaid, 1 paid, 2 cancelled; the app reads 1 待支付, 2 已支付, others by statusText.
 * Fee items (moneyItems) and form fields (reportItems) belong to an activity (srcType 1) or a commodity (srcType 2).
 */
class OrderActions {

	static final int UNPAID = 0, PAID = 1, CANCELLED = 2;
	/** Time to pay an order. */
	static final long PAY_WITHIN = 30 * 60 * 1000L;

	static void register(final BackendServer s) {
		s.actions.put("V2ActivityAction.beforeOpenReport", call -> {
			JSONObject activity = s.find("activities", ((Number) call.raw).longValue());
			JSONObject answer = new JSONObject();
			if (activity == null || activity.getLongValue("stime") < System.currentTimeMillis()) {
				answer.put("success", false);
				answer.put("error", activity == null ? "活动不存在" : "活动已开始，不能报名");
				return answer;
			}
			JSONObject info = ActivityActions.listItem(activity);
			answer.put("success", true);
			answer.put("activityInfo", info);
			answer.put("otherItems", otherItems(s, 1, activity.getLongValue("id")));
			return answer;
		});
		s.actions.put("V2ActivityAction.loadReportMoneyItems", call -> {
			JSONObject activity = s.find("activities", call.data.getLongValue("activityId"));
			if (activity == null)
				throw new Fail("活动不存在");
			if (!day(activity.getLongValue("stime")).equals(day(call.data.getLongValue("startTime"))))
				throw new Fail("该日期没有活动");
			return moneyGroups(s, 1, activity.getLongValue("id"));
		});
		s.actions.put("V2ActivityAction.beforeOpenReportProduct", call -> {
			JSONObject product = s.find("commodities", ((Number) call.raw).longValue());
			JSONObject answer = new JSONObject();
			if (product == null) {
				answer.put("success", false);
				answer.put("error", "商品不存在");
				return answer;
			}
			answer.put("success", true);
			answer.put("productInfo", product.clone());
			answer.put("otherItems", otherItems(s, 2, product.getLongValue("id")));
			answer.put("moneyItems", moneyGroups(s, 2, product.getLongValue("id")));
			return answer;
		});
		s.actions.put("AccountAction.createPayOrder", call -> {// 活动报名
			JSONObject user = call.user();
			JSONObject activity = s.find("activities", call.data.getLongValue("activityId"));
			if (activity == null)
				throw new Fail("活动不存在");
			if (activity.getLongValue("stime") < System.currentTimeMillis())
				throw new Fail("活动已开始，不能报名");
			if (!day(activity.getLongValue("stime")).equals(day(call.data.getLongValue("startTime"))))
				throw new Fail("该日期没有活动");
			JSONObject order = newOrder(s, user, 1, activity.getLongValue("id"), call.data.getJSONObject("append"));
			order.put("startTime", activity.getLongValue("stime"));
			if (call.data.containsKey("pwd"))// UserPayActivity with the balance in use
				WalletActions.payFromBalance(s, user, order, call.data.getString("pwd"), activity.getString("title"));
			return idOf(s.insert("orders", order));
		});
		s.actions.put("AccountAction.createPayOrderV2", call -> {// 购买商品
			JSONObject user = call.user();
			JSONObject product = s.find("commodities", call.data.getLongValue("productId"));
			if (product == null)
				throw new Fail("商品不存在");
			return idOf(s.insert("orders", newOrder(s, user, 2, product.getLongValue("id"), call.data.getJSONObject("append"))));
		});
		s.actions.put("AccountAction.loadPayOrderDetail", call -> {
			JSONObject order = own(s, call);
			JSONObject answer = new JSONObject();
			answer.put("id", order.getLongValue("id"));
			answer.put("orderNo", order.getLongValue("orderNo"));
			answer.put("title", source(s, order).getString("title"));
			answer.put("createTime", time(order.getLongValue("createTime")));
			answer.put("amount", order.getIntValue("amount"));
			answer.put("express", order.getLongValue("express"));
			answer.put("statusText", statusText(order));
			answer.put("accountAmount", order.getIntValue("accountAmount"));
			answer.put("needPayAmount", order.getIntValue("status") == UNPAID ? order.getIntValue("amount") - order.getIntValue("accountAmount") : 0);
			if (order.getIntValue("status") == UNPAID)
				answer.put("endTime", time(order.getLongValue("express")));
			String why = unpayable(order);
			answer.put("payable", why == null);
			answer.put("payableText", why);
			return answer;
		});
		s.actions.put("AccountAction.loadPayOrder", call -> {// 我的订单：type 1 待付款，2 已付款; none: the wallet's 待支付, its status as text
			long userId = call.user().getLongValue("id");
			int status = call.data.getIntValue("type") == 2 ? PAID : UNPAID;
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject order : s.rows("orders"))
				if (order.getLongValue("userId") == userId && order.getIntValue("status") == status)
					list.add(call.data.containsKey("type") ? listItem(s, order)
							: listItem(s, order).fluentPut("status", statusText(order)).fluentPut("createtime", time(order.getLongValue("createTime"))));
			Collections.reverse(list);
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("AccountAction.loadOrderDetail", call -> {
			JSONObject order = own(s, call);
			JSONObject src = source(s, order);
			JSONObject answer = new JSONObject();
			answer.put("id", order.getLongValue("id"));
			answer.put("type", order.getIntValue("type"));
			answer.put("activityId", order.getLongValue("srcId"));
			answer.put("activityIcon", src.getString("icon"));
			answer.put("activityTitle", src.getString("title"));
			if (order.getIntValue("type") == 1)
				answer.put("activityTime", time(order.getLongValue("startTime")));
			else
				answer.put("secondTitle", src.getString("secondTitle"));
			answer.put("orderNo", order.getLongValue("orderNo"));
			answer.put("createTime", time(order.getLongValue("createTime")));
			answer.put("payTime", order.containsKey("payTime") ? time(order.getLongValue("payTime")) : "");
			answer.put("moneyText", money(order.getIntValue("amount")));
			StringBuilder items = new StringBuilder();
			for (Object o : order.getJSONArray("moneyItems")) {
				JSONObject line = (JSONObject) o;
				JSONObject item = s.find("moneyItems", line.getLongValue("id"));
				items.append(item.getString("name")).append(" ×").append(line.getIntValue("num")).append(" ¥")
						.append(money(item.getIntValue("money") * line.getIntValue("num"))).append("\n");
			}
			answer.put("moneyItems", items.toString());
			StringBuilder others = new StringBuilder();
			for (Object o : order.getJSONArray("otherItems")) {
				JSONObject line = (JSONObject) o;
				others.append(line.getString("label")).append("：").append(line.getString("val") == null ? "" : line.getString("val")).append("\n");
			}
			answer.put("otherItems", others.toString());
			answer.put("status", order.getIntValue("status") + 1);
			answer.put("statusText", statusText(order));
			return answer;
		});
		s.actions.put("AccountAction.cancelPayOrder", call -> {
			JSONObject order = own(s, call);
			if (order.getIntValue("status") != UNPAID)
				throw new Fail("订单" + statusText(order) + "，不能取消");
			order.put("status", CANCELLED);
			if (order.getIntValue("accountAmount") > 0)// the balance it used goes back
				WalletActions.record(s, call.user(), order.getIntValue("accountAmount"), "取消支付：" + source(s, order).getString("title"));
			return true;
		});
		// Alipay's trade notice to the merchant's server (sent by the billing stand-in when it answers paid):
		// the order named by out_trade_no, paid with total_fee yuan.
		s.actions.put("AlipayNotify.tradeSuccess", call -> {
			JSONObject order = s.findBy("orders", "orderNo", call.data.getLong("out_trade_no"));
			if (order == null)
				throw new Fail("订单不存在");
			if (!"TRADE_SUCCESS".equals(call.data.getString("trade_status"))
					|| Math.round(call.data.getDoubleValue("total_fee") * 100) != order.getIntValue("amount") - order.getIntValue("accountAmount"))
				throw new Fail("支付信息不符");
			String why = unpayable(order);
			if (why != null)
				throw new Fail(why);
			order.put("status", PAID);
			order.put("payTime", System.currentTimeMillis());
			return "success";
		});
	}

	/** An unpaid order of the user for the source, priced from its fee items; checks the items and the form. */
	static JSONObject newOrder(BackendServer s, JSONObject user, int srcType, long srcId, JSONObject append) throws Fail {
		if (append == null)
			throw new Fail("请填写报名信息");
		JSONArray lines = append.getJSONArray("moneyItems");
		if (lines == null || lines.isEmpty())
			throw new Fail("请选择收费项目");
		Map<Long, Integer> nums = new LinkedHashMap<Long, Integer>();
		int amount = 0;
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			JSONObject item = s.find("moneyItems", line.getLongValue("id"));
			if (item == null || item.getIntValue("srcType") != srcType || item.getLongValue("srcId") != srcId)
				throw new Fail("收费项目不存在");
			int num = line.getIntValue("num");
			if (num <= 0 || num > left(s, item))
				throw new Fail(item.getString("name") + "余量不足");
			nums.put(item.getLongValue("id"), num);
			amount += num * item.getIntValue("money");
		}
		for (JSONObject group : moneyGroups(s, srcType, srcId)) {
			boolean any = false, all = true;
			for (Object o : group.getJSONArray("items")) {
				boolean chosen = nums.containsKey(((JSONObject) o).getLongValue("id"));
				any |= chosen;
				all &= chosen;
			}
			if (group.getIntValue("checkType") == 1 && !all)
				throw new Fail("收费项目都需要填写哦");
			if (group.getIntValue("checkType") == 3 && !any)
				throw new Fail(group.getString("groupName") + "至少选择一项");
		}
		JSONArray others = append.getJSONArray("otherItems");
		for (Object f : otherItems(s, srcType, srcId)) {
			JSONObject field = (JSONObject) f;
			String val = null;
			for (int i = 0; others != null && i < others.size(); i++)
				if (field.getString("label").equals(others.getJSONObject(i).getString("label")))
					val = others.getJSONObject(i).getString("val");
			if (!field.getBooleanValue("nullable") && (val == null || val.trim().isEmpty()))
				throw new Fail("请输入" + field.getString("label"));
		}
		long now = System.currentTimeMillis();
		JSONObject order = new JSONObject();
		order.put("orderNo", Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(now))) * 1000000L + s.rows("orders").size() + 1);
		order.put("userId", user.getLongValue("id"));
		order.put("type", srcType);
		order.put("srcId", srcId);
		order.put("amount", amount);
		order.put("status", UNPAID);
		order.put("createTime", now);
		order.put("express", now + PAY_WITHIN);
		order.put("moneyItems", lines);
		order.put("otherItems", others == null ? new JSONArray() : others);
		return order;
	}

	/** The fee items of an activity or commodity by group: [{groupName, checkType, items [{id, name, money, type, leftNum}]}]. */
	static List<JSONObject> moneyGroups(BackendServer s, int srcType, long srcId) {
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		for (JSONObject item : s.rows("moneyItems")) {
			if (item.getIntValue("srcType") != srcType || item.getLongValue("srcId") != srcId)
				continue;
			JSONObject group = groups.get(item.getString("groupName"));
			if (group == null) {
				group = new JSONObject();
				group.put("groupName", item.getString("groupName"));
				group.put("checkType", item.getIntValue("checkType"));
				group.put("items", new JSONArray());
				groups.put(item.getString("groupName"), group);
			}
			JSONObject shown = new JSONObject();
			shown.put("id", item.getLongValue("id"));
			shown.put("name", item.getString("name"));
			shown.put("money", item.getIntValue("money"));
			shown.put("type", item.getIntValue("type"));
			shown.put("leftNum", left(s, item));
			group.getJSONArray("items").add(shown);
		}
		return new ArrayList<JSONObject>(groups.values());
	}

	/** What is left of a fee item: its number less what unpaid and paid orders hold. */
	static int left(BackendServer s, JSONObject item) {
		int left = item.getIntValue("num");
		for (JSONObject order : s.rows("orders"))
			if (order.getIntValue("status") != CANCELLED)
				for (Object o : order.getJSONArray("moneyItems"))
					if (((JSONObject) o).getLongValue("id") == item.getLongValue("id"))
						left -= ((JSONObject) o).getIntValue("num");
		return Math.max(0, left);
	}

	/** The form fields of an activity or commodity: [{label, notes, nullable}]. */
	static JSONArray otherItems(BackendServer s, int srcType, long srcId) {
		JSONArray fields = new JSONArray();
		for (JSONObject field : s.rows("reportItems"))
			if (field.getIntValue("srcType") == srcType && field.getLongValue("srcId") == srcId) {
				JSONObject shown = new JSONObject();
				shown.put("label", field.getString("label"));
				shown.put("notes", field.getString("notes"));
				shown.put("nullable", field.getBooleanValue("nullable"));
				fields.add(shown);
			}
		return fields;
	}

	/** The session user's order named by the request. */
	static JSONObject own(BackendServer s, BackendServer.Call call) throws Fail {
		JSONObject user = call.user();
		JSONObject order = call.raw instanceof Number || call.raw instanceof String ? s.find("orders", Long.parseLong(String.valueOf(call.raw))) : null;
		if (order == null || order.getLongValue("userId") != user.getLongValue("id"))
			throw new Fail("订单不存在");
		return order;
	}

	/** The activity or commodity an order is for (sponsorship orders, see OrganiserActions, are for an activity). */
	static JSONObject source(BackendServer s, JSONObject order) {
		return s.find(order.getIntValue("type") == 2 ? "commodities" : order.getIntValue("type") == OldActivityActions.OLD_SIGN_UP ? "oldActivities" : "activities", order.getLongValue("srcId"));
	}

	static JSONObject listItem(BackendServer s, JSONObject order) {
		JSONObject src = source(s, order);
		JSONObject item = new JSONObject();
		item.put("id", order.getLongValue("id"));
		item.put("icon", src.getString("icon"));
		item.put("title", src.getString("title"));
		if (order.getIntValue("type") == 1)
			item.put("startTime", time(order.getLongValue("startTime")));
		else
			item.put("secondTitle", src.getString("secondTitle"));
		item.put("amount", order.getIntValue("amount"));
		item.put("status", order.getIntValue("status") + 1);
		boolean hasReply = false;
		for (JSONObject comment : s.rows("comments"))
			hasReply |= comment.getLongValue("payOrderId") == order.getLongValue("id");
		item.put("hasReply", hasReply);
		return item;
	}

	/** Why an order can't be paid, or null. */
	static String unpayable(JSONObject order) {
		if (order.getIntValue("status") != UNPAID)
			return "订单" + statusText(order);
		if (order.getLongValue("express") < System.currentTimeMillis())
			return "订单已超时，无法支付";
		return null;
	}

	static String statusText(JSONObject order) {
		switch (order.getIntValue("status")) {
		case UNPAID:
			return "待支付";
		case PAID:
			return "已支付";
		default:
			return "已取消";
		}
	}

	static JSONObject idOf(JSONObject order) {
		JSONObject answer = new JSONObject();
		answer.put("id", order.getLongValue("id"));
		answer.put("orderNo", order.getLongValue("orderNo"));
		answer.put("status", order.getIntValue("status") + 1);
		return answer;
	}

	static String money(int fen) {
		return new DecimalFormat("0.00").format(fen / 100.0);
	}

	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	static String time(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
