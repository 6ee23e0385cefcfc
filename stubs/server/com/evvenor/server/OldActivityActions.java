/* Part of the backend stand-in (see BackendServer): the older version's activities (ActivityAction …): detail, questions, sign-up, the members' space with its album, notices and ratings. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.server.BackendServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class OldActivityActions {

	static final int ENDED = 3;
	/** The type of an order that pays an older-version sign-up (its srcId is the activity). */
	static final int OLD_SIGN_UP = 8;

	static void register(final BackendServer s) {
		s.actions.put("ActivityAction.beforeOpenActivity", call -> {// a member gets the space (actmid), another the detail page
			JSONObject a = old(s, call.raw);
			JSONObject answer = new JSONObject().fluentPut("success", true);
			JSONObject m = call.userOrNull() == null ? null : member(s, a, call.userOrNull());
			if (m != null)
				answer.put("actmid", m.getLongValue("id"));
			return answer;
		});
		s.actions.put("ActivityAction.beforeOpenReport", call -> {
			JSONObject user = call.user();
			JSONObject a = old(s, call.raw);
			String why = a.getIntValue("status") != 1 ? "活动已不在报名中" : member(s, a, user) != null ? "您已报名该活动"
					: a.getLongValue("creatorId") == user.getLongValue("id") ? "不允许组织者报名喔" : null;
			return new JSONObject().fluentPut("success", why == null).fluentPut("error", why);
		});
		s.actions.put("ActivityAction.findActivityDetail", call -> detail(s, old(s, call.raw), call.userOrNull()));
		s.actions.put("ActivityAction.addCollect", call -> {
			JSONObject user = call.user();
			JSONObject a = old(s, call.data.get("id"));
			if (ActivityActions.collect(s, user, call.data.getIntValue("srefId"), a.getLongValue("id")) == null)
				ActivityActions.switchCollect(s, user, call.data.getIntValue("srefId"), a.getLongValue("id"));
			return ActivityActions.collect(s, user, call.data.getIntValue("srefId"), a.getLongValue("id"));
		});
		s.actions.put("ActivityAction.delCollect", call -> {// the id is the favourite's, as addCollect answered it
			JSONObject c = s.find("collects", call.data.getLongValue("id"));
			if (c == null || c.getLongValue("userId") != call.user().getLongValue("id"))
				throw new Fail("收藏不存在");
			s.db.getJSONArray("collects").remove(c);
			return true;
		});
		s.actions.put("ActivityAction.doCollectActivity", call -> ActivityActions.switchCollect(s, call.user(), 2, old(s, call.raw).getLongValue("id")));
		s.actions.put("ActivityAction.quitActivityGroup", call -> {
			JSONObject user = call.user();
			JSONArray group = old(s, call.raw).getJSONArray("groupMids");
			for (int i = group.size() - 1; i >= 0; i--)
				if (group.getLongValue(i) == user.getLongValue("id"))
					group.remove(i);
			return true;
		});
		s.actions.put("ActivityAction.findActivityQuestion", call -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject q : of(s, "activityQuestions", "activityId", old(s, call.data.get("activityId")).getLongValue("id"))) {
				JSONArray replys = new JSONArray();
				for (JSONObject r : of(s, "activityQuestionReplys", "questionId", q.getLongValue("id")))
					replys.add(new JSONObject().fluentPut("id", r.getLongValue("id")).fluentPut("replyMemberName", name(s, r))
							.fluentPut("replyContent", r.getString("content")).fluentPut("replyTime", time(r)));
				list.add(new JSONObject().fluentPut("id", q.getLongValue("id")).fluentPut("questionContent", q.getString("content"))
						.fluentPut("questionMemberName", name(s, q)).fluentPut("questionTime", time(q)).fluentPut("replys", replys));
			}
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivityQuestionAction.question", call -> {
			JSONObject user = call.user();
			JSONObject a = old(s, call.data.get("activityId"));
			return s.insert("activityQuestions", row(user, "activityId", a.getLongValue("id"), content(call.data))).getLongValue("id");
		});
		BackendServer.Action reply = call -> {// ActivityQuestionAction.reply names the question questionId, addActivityReplyQues refActivityQuestionId
			JSONObject user = call.user();
			long qid = call.data.containsKey("questionId") ? call.data.getLongValue("questionId") : call.data.getLongValue("refActivityQuestionId");
			if (s.find("activityQuestions", qid) == null)
				throw new Fail("咨询不存在");
			return s.insert("activityQuestionReplys", row(user, "questionId", qid, content(call.data))).getLongValue("id");
		};
		s.actions.put("ActivityQuestionAction.reply", reply);
		s.actions.put("ActivityAction.addActivityReplyQues", reply);
		s.actions.put("ActivityAction.findActivityOther", call -> {// the organiser's other activities
			JSONObject a = old(s, call.data.get("activityId"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : s.rows("oldActivities"))
				if (o.getLongValue("creatorId") == a.getLongValue("creatorId") && o.getLongValue("id") != a.getLongValue("id"))
					list.add(line(o));
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivityAction.findRelatedActivity", s.actions.get("ActivityAction.findActivityOther"));
		s.actions.put("ActivityAction.findActivitySubject", call -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : of(s, "subjects", "activityId", old(s, call.data.get("activityId")).getLongValue("id")))
				list.add(0, subject(s, p, call.userOrNull()));
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivityAction.activitySubjectDetail", call -> {
			JSONObject p = subject(s, call.raw);
			JSONObject d = subject(s, p, call.userOrNull());
			d.put("memberIcon", d.get("perIcon"));
			d.put("memberName", d.get("perName"));
			d.put("memberId", d.get("perId"));
			return d;
		});
		s.actions.put("ActivitySubjectAction.createSubject", call -> {
			JSONObject user = call.user();
			JSONObject a = member(s, call.data.get("activityId"), user);
			String photos = call.data.getString("photos");
			if (photos == null || photos.isEmpty())
				throw new Fail("至少上传一张照片");
			JSONObject p = row(user, "activityId", a.getLongValue("id"), null);
			p.put("title", call.data.getString("title"));
			p.put("photos", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(photos.split(",")))));
			return s.insert("subjects", p).getLongValue("id");
		});
		s.actions.put("ActivityAction.getJoinActivityInfo", call -> {
			JSONObject user = call.user();
			JSONObject a = old(s, call.raw);
			return new JSONObject().fluentPut("title", a.getString("title")).fluentPut("telphone", user.getString("mobile"))
					.fluentPut("sexFlag", a.getBooleanValue("sexFlag")).fluentPut("price", a.getDoubleValue("price"))
					.fluentPut("femalePrice", a.getDoubleValue("femalePrice"));
		});
		s.actions.put("ActivityAction.joinActivity", call -> join(s, call, false));
		s.actions.put("ActivityAction.joinActivityForFree", call -> join(s, call, true));
		final BackendServer.Action createPayOrder = s.actions.get("AccountAction.createPayOrder");
		s.actions.put("AccountAction.createPayOrder", call -> {// PayHelper's {type 1, srcId: the sign-up's order}; else the main version's
			if (call.data.getIntValue("type") != 1 || !call.data.containsKey("srcId"))
				return createPayOrder.run(call);
			JSONObject order = s.find("orders", call.data.getLongValue("srcId"));
			if (order == null || order.getIntValue("type") != OLD_SIGN_UP || order.getLongValue("userId") != call.user().getLongValue("id"))
				throw new Fail("订单不存在");
			String why = OrderActions.unpayable(order);
			if (why != null)
				throw new Fail(why);
			return new JSONObject().fluentPut("id", order.getLongValue("id")).fluentPut("status", 1);
		});
		s.actions.put("ActivityAction.activitySpace", call -> space(s, member(s, call.raw, call.user()), call.user()));
		s.actions.put("ActivityMemberAction.pubActivityMember", call -> members(s, old(s, call.data.get("activityId")), call.data.getIntValue("start")));
		s.actions.put("ActivityMemberAction.activityMemberList", call -> members(s, member(s, call.data.get("activityId"), call.user()), call.data.getIntValue("start")));
		s.actions.put("ActivityNoticeAction.getAllNotice", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject n : of(s, "activityNotices", "activityId", member(s, call.raw, call.user()).getLongValue("id")))
				list.add(0, new JSONObject().fluentPut("id", n.getLongValue("id")).fluentPut("content", n.getString("content")).fluentPut("createTime", time(n)));
			return list;
		});
		s.actions.put("ActivityNoticeAction.reply", call -> {// a notice of the organiser; the space shows the latest
			JSONObject user = call.user();
			JSONObject a = old(s, call.data.get("activityId"));
			if (a.getLongValue("creatorId") != user.getLongValue("id"))
				throw new Fail("只有组织者可以发布公告");
			JSONObject n = s.insert("activityNotices", row(user, "activityId", a.getLongValue("id"), content(call.data)));
			a.put("notice", n.getString("content"));
			return n.getLongValue("id");
		});
		s.actions.put("ActivityAction.getActivityName", call -> old(s, call.raw).getString("title"));
		final BackendServer.Action myActivitys = s.actions.get("ActivityAction.loadMyActivitys");
		s.actions.put("ActivityAction.loadMyActivitys", call -> {// type 2, joined: the older-version activities the user is a member of head the first page
			JSONObject page = (JSONObject) myActivitys.run(call);
			if (call.data.getIntValue("type") == 2 && call.data.getIntValue("start") == 0)
				for (JSONObject a : s.rows("oldActivities"))
					if (member(s, a, call.user()) != null)
						page.getJSONArray("data").add(0, line(a));
			return page;
		});
		s.actions.put("ActivityAction.comment", call -> {// a member's rating
			JSONObject user = call.user();
			JSONObject a = member(s, call.data.get("activityId"), user);
			JSONObject c = row(user, "activityId", a.getLongValue("id"), content(call.data));
			c.put("score", call.data.getIntValue("score"));
			c.put("icons", new JSONArray());
			return s.insert("comments", c).getLongValue("id");
		});
		s.actions.put("ActivityAction.getComments", call -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : of(s, "comments", "activityId", old(s, call.data.get("activityId")).getLongValue("id")))
				list.add(new JSONObject().fluentPut("id", c.getLongValue("id")).fluentPut("content", c.getString("content"))
						.fluentPut("score", c.getIntValue("score")).fluentPut("rname", name(s, c)).fluentPut("hphoto", icon(s, c)));
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivityAction.delActivityComment", call -> {
			JSONObject c = own(s, call, s.find("comments", Long.parseLong(String.valueOf(call.raw))), "只能删除自己的评价");
			s.db.getJSONArray("comments").remove(c);
			return true;
		});
		s.actions.put("ActivityAction.addActivityCommentHuifu", call -> {// the organiser's answer to a rating
			JSONObject user = call.user();
			JSONObject c = s.find("comments", call.data.getLongValue("id"));
			if (c == null || old(s, c.get("activityId")).getLongValue("creatorId") != user.getLongValue("id"))
				throw new Fail("只有组织者可以回复评价");
			c.put("huifu", row(user, "commentId", c.getLongValue("id"), content(call.data)));
			return new JSONObject().fluentPut("rebateCredit", 0).fluentPut("detailInfo", new JSONObject().fluentPut("realname", user.getString("name"))
					.fluentPut("photo", user.getString("icon")).fluentPut("content", c.getJSONObject("huifu").getString("content")));
		});
		s.actions.put("ActivityAction.delActivityCommentHuifu", call -> {
			JSONObject c = s.find("comments", Long.parseLong(String.valueOf(call.raw)));
			own(s, call, c == null ? null : c.getJSONObject("huifu"), "只能删除自己的回复");
			c.remove("huifu");
			return true;
		});
		s.actions.put("ActivitySubjectAction.click", call -> {// a look at the post's photos
			JSONObject p = subject(s, call.data.get("subjectId"));
			p.put("clickNum", p.getIntValue("clickNum") + 1);
			return true;
		});
		final BackendServer.Action beforeOpenSupport = s.actions.get("ActivityAction.beforeOpenSupport");
		s.actions.put("ActivityAction.beforeOpenSupport", call -> {// an older-version activity here, the main version's by OrganiserActions
			if (!isOld(s, call.raw))
				return beforeOpenSupport.run(call);
			call.user();
			boolean ended = old(s, call.raw).getIntValue("status") == ENDED;
			return new JSONObject().fluentPut("success", !ended).fluentPut("error", ended ? "活动已结束" : null);
		});
		s.actions.put("ConvAction.findOrCreateActivityPriConv", call -> {// the user's chat with the organiser: the two users' conversation
			long me = call.user().getLongValue("id");
			JSONObject to = ChatActions.member(s, call.data.getLongValue("toMid"));
			return ChatActions.convObj(s, ChatActions.privateConv(s, me, to.getLongValue("id")), me).fluentPut("msg", "正在与" + to.getString("name") + "对话");
		});
		s.actions.put("ConvAction.findOrCreateActivityConv", call -> {// the members' group chat, with the members as they are now
			JSONObject a = member(s, call.raw, call.user());
			List<JSONObject> convs = of(s, "convs", "activityId", a.getLongValue("id"));
			JSONObject conv = !convs.isEmpty() ? convs.get(0) : s.insert("convs", ChatActions.newConv(ChatActions.GROUP, a.getString("title"),
					a.getLongValue("creatorId")).fluentPut("icon", a.getString("icon")).fluentPut("activityId", a.getLongValue("id")));
			JSONArray mids = new JSONArray().fluentAdd(a.getLongValue("creatorId"));
			for (JSONObject m : signUps(s, a))
				if (!mids.contains(m.getLongValue("userId")))
					mids.add(m.getLongValue("userId"));
			conv.put("members", mids);
			return ChatActions.convObj(s, ChatActions.save(s, conv), call.user().getLongValue("id"));
		});
	}

	/** Whether the id names an older-version activity (they keep their own table, ids from 2001). */
	static boolean isOld(BackendServer s, Object id) {
		return id != null && s.find("oldActivities", Long.parseLong(id.toString())) != null;
	}

	/** The activity, whichever version's table keeps it (ActivityActions.activity). */
	static JSONObject old(BackendServer s, Object id) throws Fail {
		return ActivityActions.activity(s, id);
	}

	/** The user's sign-up of the activity that makes a member: free, or its order paid; null for another. */
	static JSONObject member(BackendServer s, JSONObject a, JSONObject user) {
		for (JSONObject m : signUps(s, a))
			if (user != null && m.getLongValue("userId") == user.getLongValue("id"))
				return m;
		return null;
	}

	/**
	 * The activity's sign-up rows that make members, each by itself (free, or its own order paid): the older version's,
	 * and the main version's sign-up orders (type 1) as such rows.
	 */
	static List<JSONObject> signUps(BackendServer s, JSONObject a) {
		List<JSONObject> rows = of(s, "oldActivityMembers", "activityId", a.getLongValue("id"));
		for (JSONObject o : of(s, "orders", "srcId", a.getLongValue("id")))
			if (o.getIntValue("type") == 1)
				rows.add(new JSONObject().fluentPut("userId", o.get("userId")).fluentPut("activityId", o.get("srcId")).fluentPut("orderId", o.get("id"))
						.fluentPut("manRpNum", 1).fluentPut("createTime", o.get("createTime")));
		rows.removeIf(m -> m.get("orderId") != null && s.find("orders", m.getLongValue("orderId")).getIntValue("status") != OrderActions.PAID);
		return rows;
	}

	/** The activity, when the user is its member. */
	static JSONObject member(BackendServer s, Object id, JSONObject user) throws Fail {
		JSONObject a = old(s, id);
		if (member(s, a, user) == null)
			throw new Fail("您还不是该活动的成员");
		return a;
	}

	/** The rows of the table whose key holds the number. */
	static List<JSONObject> of(BackendServer s, String table, String key, long id) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : s.rows(table))
			if (r.getLongValue(key) == id)
				rows.add(r);
		return rows;
	}

	static JSONObject row(JSONObject user, String key, long id, String content) {
		return new JSONObject().fluentPut("userId", user.getLongValue("id")).fluentPut(key, id).fluentPut("content", content)
				.fluentPut("createTime", System.currentTimeMillis());
	}

	static String content(JSONObject data) throws Fail {
		String content = data.getString("content");
		if (content == null || content.trim().isEmpty())
			throw new Fail("内容不能为空");
		return content.trim();
	}

	/** The row, when the user wrote it. */
	static JSONObject own(BackendServer s, BackendServer.Call call, JSONObject r, String otherwise) throws Fail {
		JSONObject user = call.user();
		if (r == null)
			throw new Fail("内容不存在");
		if (r.getLongValue("userId") != user.getLongValue("id"))
			throw new Fail(otherwise);
		return r;
	}

	static JSONObject subject(BackendServer s, Object id) throws Fail {
		JSONObject p = id == null ? null : s.find("subjects", Long.parseLong(id.toString()));
		if (p == null)
			throw new Fail("相册不存在");
		return p;
	}

	static String name(BackendServer s, JSONObject r) {
		return s.find("users", r.getLongValue("userId")).getString("name");
	}

	static String icon(BackendServer s, JSONObject r) {
		return s.find("users", r.getLongValue("userId")).getString("icon");
	}

	static String time(JSONObject r) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(r.getLongValue("createTime")));
	}

	static JSONObject good(JSONObject user) {
		return new JSONObject().fluentPut("id", user.getLongValue("id")).fluentPut("name", user.getString("name")).fluentPut("icon", user.getString("icon"));
	}

	/** An album post as the lists show it, with its praises and comments. */
	static JSONObject subject(BackendServer s, JSONObject p, JSONObject user) {
		JSONArray goods = new JSONArray();
		for (JSONObject g : of(s, "subjectPraises", "subjectId", p.getLongValue("id")))
			goods.add(good(s.find("users", g.getLongValue("userId"))));
		JSONArray replys = new JSONArray();
		for (JSONObject r : of(s, "subjectReplys", "subjectId", p.getLongValue("id")))
			replys.add(CircleActions.reply(s, r).fluentPut("selfFlag", user != null && r.getLongValue("userId") == user.getLongValue("id")));
		JSONObject d = new JSONObject();
		d.put("subjectId", p.getLongValue("id"));
		d.put("title", p.getString("title"));
		d.put("photos", p.getJSONArray("photos"));
		d.put("perId", p.getLongValue("userId"));
		d.put("perName", name(s, p));
		d.put("perIcon", icon(s, p));
		d.put("cTime", time(p));
		d.put("goods", goods);
		d.put("goodNum", goods.size());
		d.put("goodFlag", user != null && goods.contains(good(user)));
		d.put("replys", replys);
		d.put("replyNum", replys.size());
		d.put("selfFlag", user != null && p.getLongValue("userId") == user.getLongValue("id"));
		return d;
	}

	/** An activity as the older lists show it. */
	static JSONObject line(JSONObject a) {
		return new JSONObject().fluentPut("id", a.getLongValue("id")).fluentPut("title", a.getString("title")).fluentPut("icon", a.getString("icon"))
				.fluentPut("start", a.getString("time")).fluentPut("time", a.getString("time")).fluentPut("addr", a.getString("address"))
				.fluentPut("status", a.getIntValue("status")).fluentPut("statustxt", a.getIntValue("status") == ENDED ? "已结束" : a.getIntValue("status") == 1 ? "报名中" : "进行中");
	}

	static JSONObject detail(BackendServer s, JSONObject a, JSONObject user) {
		JSONObject creator = s.find("users", a.getLongValue("creatorId"));
		long uid = user == null ? 0 : user.getLongValue("id");
		JSONObject d = (JSONObject) a.clone();
		d.put("type", 2);
		d.put("creatorFlag", a.getLongValue("creatorId") == uid);
		d.put("groupMemberFlag", false);
		for (int i = 0; i < a.getJSONArray("groupMids").size(); i++)
			d.put("groupMemberFlag", d.getBooleanValue("groupMemberFlag") || a.getJSONArray("groupMids").getLongValue(i) == uid);
		d.put("endFlag", a.getIntValue("status") == ENDED);
		JSONObject collected = user == null ? null : ActivityActions.collect(s, user, 2, a.getLongValue("id"));
		d.put("collect", collected != null);
		d.put("collectId", collected == null ? null : collected.getLong("id"));// the favourite's, which delCollect takes
		JSONObject guide = new JSONObject().fluentPut("id", creator.getLongValue("id")).fluentPut("icon", creator.getString("icon"))
				.fluentPut("gname", creator.getString("name")).fluentPut("groupMemberFlag", d.getBooleanValue("groupMemberFlag"));
		int done = 0, people = 0;
		for (JSONObject o : s.rows("oldActivities"))
			if (o.getLongValue("creatorId") == creator.getLongValue("id") && o.getIntValue("status") == ENDED)
				done++;
		JSONArray items = new JSONArray();
		for (JSONObject m : signUps(s, a)) {
			people += m.getIntValue("manRpNum") + m.getIntValue("femaleRpNum");
			items.add(new JSONObject().fluentPut("uid", m.getLongValue("userId")).fluentPut("icon", icon(s, m)));
		}
		guide.put("sucNum", done);
		guide.put("perNum", people);
		JSONObject answer = new JSONObject();
		answer.put("msg", a.getString("title"));
		answer.put("detailInfo", d);
		answer.put("guideInfo", guide);
		answer.put("reportInfo", new JSONObject().fluentPut("reportNum", items.size()).fluentPut("items", items));
		answer.put("memberInfo", new JSONObject().fluentPut("joinActivity", member(s, a, user) != null));
		return answer;
	}

	/** A sign-up: a free one makes a member at once, a paid one waits for its order. */
	static JSONObject join(BackendServer s, BackendServer.Call call, boolean free) throws Fail {
		JSONObject user = call.user();
		JSONObject a = old(s, call.data.get("activityId"));
		if (a.getIntValue("status") != 1)
			throw new Fail("活动已不在报名中");
		if (member(s, a, user) != null)
			throw new Fail("您已报名该活动");
		int men = call.data.getIntValue("manRpNum"), women = call.data.getIntValue("femaleRpNum");
		if (men < 0 || women < 0 || men + women == 0)
			throw new Fail("请填写报名人数");
		String mobile = call.data.getString("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Fail("请输入正确的手机号码");
		JSONObject m = row(user, "activityId", a.getLongValue("id"), call.data.getString("rpRemark"));
		m.put("manRpNum", men);
		m.put("femaleRpNum", women);
		m.put("mobile", mobile);
		double amount = men * a.getDoubleValue("price") + women * (a.containsKey("femalePrice") ? a.getDoubleValue("femalePrice") : a.getDoubleValue("price"));
		if (free || amount <= 0) {
			s.insert("oldActivityMembers", m);
			return new JSONObject().fluentPut("freeflag", true).fluentPut("msg", "报名成功");
		}
		JSONObject order = new JSONObject();
		order.put("orderNo", System.currentTimeMillis());
		order.put("userId", user.getLongValue("id"));
		order.put("type", OLD_SIGN_UP);
		order.put("srcId", a.getLongValue("id"));
		order.put("amount", Math.round(amount * 100));
		order.put("status", 0);
		order.put("createTime", System.currentTimeMillis());
		order.put("express", System.currentTimeMillis() + 30 * 60 * 1000L);
		m.put("orderId", s.insert("orders", order).getLongValue("id"));
		s.insert("oldActivityMembers", m);
		return new JSONObject().fluentPut("freeflag", false).fluentPut("srcId", order.getLongValue("id"));
	}

	/** The members' list; a member is signed in when the organiser gave his member row a sign-in time (执行签到). */
	static JSONObject members(BackendServer s, JSONObject a, int start) {
		List<JSONObject> list = new ArrayList<JSONObject>(), rows = of(s, "activityMembers", "activityId", a.getLongValue("id"));
		for (JSONObject m : signUps(s, a))
			list.add(new JSONObject().fluentPut("memberId", m.getLongValue("userId")).fluentPut("nickName", name(s, m)).fluentPut("icon", icon(s, m))
					.fluentPut("reportTime", time(m)).fluentPut("reportNum", m.getIntValue("manRpNum") + m.getIntValue("femaleRpNum"))
					.fluentPut("registrationFlag", rows.stream().anyMatch(r -> r.getLongValue("memberId") == m.getLongValue("userId") && r.get("registrationTime") != null)));
		return BackendServer.page(list, start);
	}

	static JSONObject space(BackendServer s, JSONObject a, JSONObject user) {
		JSONObject info = new JSONObject();
		info.put("memberId", a.getLongValue("creatorId"));
		info.put("icon", a.getString("icon"));
		info.put("title", a.getString("title"));
		info.put("address", a.getString("address"));
		info.put("date", a.getString("time"));
		info.put("notice", a.getString("notice"));
		info.put("relatedActivityCount", 0);
		for (JSONObject o : s.rows("oldActivities"))
			if (o.getLongValue("creatorId") == a.getLongValue("creatorId") && o.getLongValue("id") != a.getLongValue("id"))
				info.put("relatedActivityCount", info.getIntValue("relatedActivityCount") + 1);
		info.put("amount", OrderActions.money(OrganiserActions.sum(s, a, true) - OrganiserActions.sum(s, a, false)));
		info.put("sponsorCount", of(s, "sponsors", "activityId", a.getLongValue("id")).stream().filter(p -> p.getBooleanValue("paid")).count());
		info.put("endflag", a.getIntValue("status") == ENDED);
		info.put("creatorFlag", a.getLongValue("creatorId") == user.getLongValue("id"));
		JSONArray memberList = new JSONArray();
		for (Object m : members(s, a, 0).getJSONArray("data"))
			memberList.add(new JSONObject().fluentPut("memberId", ((JSONObject) m).get("memberId")).fluentPut("icon", ((JSONObject) m).get("icon")));
		JSONObject answer = new JSONObject();
		answer.put("activityInfo", info);
		answer.put("activityMember", new JSONObject().fluentPut("totalMemberNum", memberList.size()).fluentPut("memberList", memberList));
		answer.put("albumNum", of(s, "subjects", "activityId", a.getLongValue("id")).size());
		return answer;
	}
}
