/* Part of the backend stand-in (see BackendServer): the activity circle (friends' posts, praises, comments), my activities, activities nearby and the global search. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.server.BackendServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class CircleActions {

	static void register(final BackendServer s) {
		// 活动圈子：自己和好友发的主题，最新的在前
		s.actions.put("ActivityAction.loadCircleData", call -> {
			JSONObject user = call.user();
			List<Long> circle = friendIds(s, user);
			circle.add(user.getLongValue("id"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject subject : s.rows("subjects"))
				if (circle.contains(subject.getLongValue("userId")))
					list.add(subject(s, subject, user));
			Collections.sort(list, Comparator.comparingLong((JSONObject x) -> x.getLongValue("createTime")).reversed());
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivitySubjectAction.praise", call -> {// flag为true时点赞，false时取消
			JSONObject user = call.user();
			JSONObject subject = subjectOf(s, call.data.getLongValue("subjectId"));
			JSONObject praise = null;
			for (JSONObject p : s.rows("subjectPraises"))
				if (p.getLongValue("subjectId") == subject.getLongValue("id") && p.getLongValue("userId") == user.getLongValue("id"))
					praise = p;
			boolean on = call.data.containsKey("flag") ? call.data.getBooleanValue("flag") : praise == null;// the space's album sends no flag: a switch
			if (on && praise == null)
				s.insert("subjectPraises", new JSONObject().fluentPut("subjectId", subject.getLongValue("id")).fluentPut("userId", user.getLongValue("id")));
			if (!on && praise != null)
				s.db.getJSONArray("subjectPraises").remove(praise);
			return OldActivityActions.good(user);
		});
		s.actions.put("ActivitySubjectAction.comment", call -> {// 评论主题；forMid为回复的人
			JSONObject user = call.user();
			JSONObject subject = subjectOf(s, call.data.getLongValue("subjectId"));
			String content = call.data.getString("content");
			if (content == null || content.trim().isEmpty())
				throw new Fail("请输入评论内容");
			JSONObject to = call.data.getLongValue("forMid") == 0 ? null : s.find("users", call.data.getLongValue("forMid"));
			JSONObject reply = s.insert("subjectReplys", new JSONObject().fluentPut("subjectId", subject.getLongValue("id"))
					.fluentPut("userId", user.getLongValue("id")).fluentPut("toUserId", to == null ? 0 : to.getLongValue("id"))
					.fluentPut("content", content).fluentPut("createTime", System.currentTimeMillis()));
			return reply(s, reply);
		});
		s.actions.put("ActivitySubjectAction.removeSubject", call -> {// 只能删除自己的主题
			JSONObject user = call.user();
			JSONObject subject = subjectOf(s, call.data.getLongValue("subjectId"));
			if (subject.getLongValue("userId") != user.getLongValue("id"))
				throw new Fail("只能删除自己发的内容");
			s.db.getJSONArray("subjects").remove(subject);
			return true;
		});
		s.actions.put("ActivitySubjectAction.removeComment", call -> {// 只能删除自己的评论
			JSONObject user = call.user();
			JSONObject reply = s.find("subjectReplys", call.data.getLongValue("subjectReplyId"));
			if (reply == null)
				throw new Fail("评论不存在");
			if (reply.getLongValue("userId") != user.getLongValue("id"))
				throw new Fail("只能删除自己的评论");
			s.db.getJSONArray("subjectReplys").remove(reply);
			return true;
		});

		// 我的活动：1.收藏 2.参与 3.创建 4.模板
		s.actions.put("ActivityAction.loadMyActivitys", call -> {
			JSONObject user = call.user();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : mine(s, user, call.data.getIntValue("type"))) {
				JSONObject item = ActivityActions.listItem(a);
				item.put("start", item.getString("startTime"));
				item.put("addr", a.getString("address"));
				item.put("status", a.getLongValue("stime") < System.currentTimeMillis() ? 2 : 1);
				item.put("statustxt", a.getLongValue("stime") < System.currentTimeMillis() ? "已结束" : "报名中");
				list.add(item);
			}
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		// 圈子里的活动：1.好友创建或参与的 2.我创建的 3.我参与的 4.我收藏的
		s.actions.put("CircleAction.findFriendActivity", call -> {
			JSONObject user = call.user();
			int type = call.data.getIntValue("type");
			List<JSONObject> found = new ArrayList<JSONObject>();
			if (type == 1) {
				for (long friendId : friendIds(s, user))
					for (int t = 2; t <= 3; t++)
						for (JSONObject a : mine(s, s.find("users", friendId), t))
							if (!found.contains(a))
								found.add(a);
			} else {
				found = mine(s, user, type == 4 ? 1 : type == 2 ? 3 : 2);
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : found) {
				JSONObject item = ActivityActions.listItem(a);
				item.put("statusText", a.getLongValue("stime") < System.currentTimeMillis() ? "已结束" : "报名中");
				item.put("photos", photosOf(s, a));
				JSONArray friends = new JSONArray();
				for (JSONObject m : joined(s, user, a))
					friends.add(new JSONObject().fluentPut("id", m.getLongValue("id")).fluentPut("name", m.getString("name")));
				item.put("friends", friends);
				list.add(item);
			}
			return BackendServer.page(list, call.data.getIntValue("start"));
		});

		// 发现：按分类和城市找活动，带离我的距离；地图上找某点周围distance公里内的活动
		s.actions.put("ActivityAction.findActivity", call -> {
			List<JSONObject> list = ActivityActions.find(s, call.data);
			for (JSONObject a : list)
				a.put("distance", distance(call.data.getString("lonlat"), a));
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("ActivityAction.findActivityMap", call -> {
			JSONArray near = new JSONArray();
			for (JSONObject a : ActivityActions.find(s, new JSONObject()))
				if (km(call.data.getString("lonlat"), a) <= call.data.getDoubleValue("distance")) {
					a.put("lon", a.get("lng"));
					a.put("distance", distance(call.data.getString("lonlat"), a));
					near.add(a);
				}
			return near;
		});

		// 全局搜索：好友(名字或备注)、活动(标题或地址)、收藏的活动、行家(名字)
		s.actions.put("GlobalAction.globalSearch", call -> {
			JSONObject user = call.userOrNull();
			String keyword = keyword(call);
			JSONObject result = new JSONObject();
			result.put("member", firstOf(members(s, user, keyword)));
			result.put("publishActivity", firstOf(activities(s, keyword, null)));
			result.put("collectActivity", user == null ? new JSONArray() : firstOf(activities(s, keyword, mine(s, user, 1))));
			result.put("industry", firstOf(experts(s, keyword)));
			return result;
		});
		s.actions.put("GlobalAction.globalSearchMember", call -> BackendServer.page(members(s, call.userOrNull(), keyword(call)), call.data.getIntValue("start")));
		BackendServer.Action searchActivity = call -> BackendServer.page(activities(s, keyword(call), null), call.data.getIntValue("start"));
		s.actions.put("GlobalAction.globalSearchActivity", searchActivity);
		s.actions.put("GlobalAction.searchPubActivity", searchActivity);
	}

	static JSONObject subjectOf(BackendServer s, long id) throws Fail {
		JSONObject subject = s.find("subjects", id);
		if (subject == null)
			throw new Fail("内容不存在");
		return subject;
	}

	/** The user's friends: "friends" rows {userId, memberId, markName} go one way. */
	static List<Long> friendIds(BackendServer s, JSONObject user) {
		List<Long> ids = new ArrayList<Long>();
		for (JSONObject f : s.rows("friends"))
			if (f.getLongValue("userId") == user.getLongValue("id"))
				ids.add(f.getLongValue("memberId"));
		return ids;
	}

	/** The user's activities: 1 collected, 2 joined (signed up), 3 created, 4 templates. */
	static List<JSONObject> mine(BackendServer s, JSONObject user, int type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : s.rows("activities")) {
			boolean in;
			if (type == 1)
				in = ActivityActions.collect(s, user, 2, a.getLongValue("id")) != null;
			else if (type == 2)
				in = joined(s, null, a).contains(user);
			else if (type == 3)
				in = a.getLongValue("creatorMemberId") == user.getLongValue("id");
			else
				in = a.getBooleanValue("template");
			if (in)
				list.add(a);
		}
		return list;
	}

	/** Who signed up for the activity: everyone, or only the user's friends. */
	static List<JSONObject> joined(BackendServer s, JSONObject friendsOf, JSONObject a) {
		List<JSONObject> members = new ArrayList<JSONObject>();
		List<Long> friends = friendsOf == null ? null : friendIds(s, friendsOf);
		for (JSONObject o : s.rows("orders"))
			if (o.getIntValue("type") == 1 && o.getLongValue("srcId") == a.getLongValue("id")
					&& (friends == null || friends.contains(o.getLongValue("userId")))) {
				JSONObject m = s.find("users", o.getLongValue("userId"));
				if (!members.contains(m))
					members.add(m);
			}
		return members;
	}

	/** The photos posted on the activity's subjects. */
	static JSONArray photosOf(BackendServer s, JSONObject a) {
		JSONArray photos = new JSONArray();
		for (JSONObject subject : s.rows("subjects"))
			if (subject.getLongValue("activityId") == a.getLongValue("id"))
				photos.addAll(subject.getJSONArray("photos"));
		return photos;
	}

	/** A subject as the circle shows it to the user. */
	static JSONObject subject(BackendServer s, JSONObject subject, JSONObject user) {
		JSONObject author = s.find("users", subject.getLongValue("userId"));
		JSONObject rec = new JSONObject();
		rec.put("sid", subject.getLongValue("id"));
		rec.put("fmid", author.getLongValue("id"));
		rec.put("fmname", author.getString("name"));
		rec.put("fmicon", author.getString("icon"));
		rec.put("stitle", subject.getString("title"));
		rec.put("sphotos", subject.getJSONArray("photos"));
		rec.put("createTime", subject.getLongValue("createTime"));
		rec.put("stime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(subject.getLongValue("createTime"))));
		JSONArray goods = new JSONArray();
		for (JSONObject p : s.rows("subjectPraises"))
			if (p.getLongValue("subjectId") == subject.getLongValue("id")) {
				goods.add(new JSONObject().fluentPut("mid", p.getLongValue("userId")).fluentPut("name", s.find("users", p.getLongValue("userId")).getString("name")));
				rec.put("goodflag", rec.getBooleanValue("goodflag") || p.getLongValue("userId") == user.getLongValue("id"));
			}
		rec.put("goods", goods);
		JSONArray replys = new JSONArray();
		for (JSONObject r : s.rows("subjectReplys"))
			if (r.getLongValue("subjectId") == subject.getLongValue("id"))
				replys.add(reply(s, r));
		rec.put("replys", replys);
		JSONObject a = ActivityActions.activityOrNull(s, subject.get("activityId"));
		if (a != null) {
			rec.put("from", "来自 " + a.getString("title"));
			JSONObject act = new JSONObject();
			act.put("id", a.getLongValue("id"));
			act.put("title", a.getString("title"));
			act.put("addr", a.getString("address"));
			act.put("start", ActivityActions.listItem(a).getString("startTime"));
			rec.put("act", act);
			JSONArray sponsors = new JSONArray();
			for (JSONObject sp : OldActivityActions.of(s, "sponsors", "activityId", a.getLongValue("id")))
				if (sp.getBooleanValue("paid"))
					sponsors.add(new JSONObject().fluentPut("spid", sp.getLongValue("id")).fluentPut("type", sp.getIntValue("type"))
							.fluentPut("name", sp.getBooleanValue("openFlag") ? s.find("users", sp.getLongValue("memberId")).getString("name") : "匿名"));
			rec.put("sponsors", sponsors);
			JSONArray friends = new JSONArray();
			for (JSONObject m : joined(s, user, a))
				friends.add(new JSONObject().fluentPut("mid", m.getLongValue("id")).fluentPut("name", m.getString("name")));
			rec.put("friends", friends);
			rec.put("reportable", a.getLongValue("stime") > System.currentTimeMillis() && !joined(s, null, a).contains(user));
		}
		return rec;
	}

	static JSONObject reply(BackendServer s, JSONObject r) {
		JSONObject reply = new JSONObject();
		reply.put("id", r.getLongValue("id"));
		reply.put("mid", r.getLongValue("userId"));
		reply.put("name", s.find("users", r.getLongValue("userId")).getString("name"));
		reply.put("content", r.getString("content"));
		JSONObject to = s.find("users", r.getLongValue("toUserId"));
		if (to != null) {
			reply.put("tomid", to.getLongValue("id"));
			reply.put("toname", to.getString("name"));
		}
		return reply;
	}

	/** The keyword searched for; without one everything matches. */
	static String keyword(BackendServer.Call call) {
		String keyword = call.data.getString("keyword");
		return keyword == null ? "" : keyword.trim();
	}

	/** The user's friends whose name or note holds the keyword. */
	static List<JSONObject> members(BackendServer s, JSONObject user, String keyword) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : s.rows("friends")) {
			JSONObject m = s.find("users", f.getLongValue("memberId"));
			String note = f.getString("markName") == null ? "" : f.getString("markName");
			if (user != null && f.getLongValue("userId") == user.getLongValue("id")
					&& (m.getString("name").contains(keyword) || note.contains(keyword))) {
				JSONObject item = new JSONObject();
				item.put("id", m.getLongValue("id"));
				item.put("name", m.getString("name"));
				item.put("icon", m.getString("icon"));
				item.put("markName", note);
				item.put("nameNotes", note);
				item.put("src", "好友");
				list.add(item);
			}
		}
		return list;
	}

	/** Activities (of the list given, or all) whose title or address holds the keyword. */
	static List<JSONObject> activities(BackendServer s, String keyword, List<JSONObject> of) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : ActivityActions.find(s, new JSONObject().fluentPut("keyword", keyword)))
			if (of == null || of.contains(s.find("activities", a.getLongValue("id")))) {
				a.put("imgUrl", a.getString("icon"));
				a.put("start", a.getString("startTime"));
				a.put("addr", a.getString("address"));
				list.add(a);
			}
		return list;
	}

	/** The approved experts open to search whose name holds the keyword, one line for each of their industries. */
	static List<JSONObject> experts(BackendServer s, String keyword) throws Fail {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : s.rows("industryMembers")) {
			JSONObject g = ExpertActions.guide(s, m);
			if (m.getIntValue("status") == ExpertActions.APPROVED && m.getBooleanValue("openSearchFlag") && g.getString("name").contains(keyword))
				list.add(g.fluentPut("src", ExpertActions.industry(s, m.get("industryId")).getString("name")).fluentPut("digit", m.get("activityNum")));
		}
		return list;
	}

	/** The first few of a group, as the search page lists them. */
	static JSONArray firstOf(List<JSONObject> list) {
		return new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(3, list.size()))));
	}

	/** Kilometres from "lng,lat" to the activity (equirectangular, good enough within a country). */
	static double km(String lonlat, JSONObject a) {
		String[] p = lonlat.split(",");
		double lng = Double.parseDouble(p[0]), lat = Double.parseDouble(p[1]);
		double x = Math.toRadians(a.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians((a.getDoubleValue("lat") + lat) / 2));
		double y = Math.toRadians(a.getDoubleValue("lat") - lat);
		return Math.hypot(x, y) * 6371;
	}

	static String distance(String lonlat, JSONObject a) {
		return lonlat == null || lonlat.isEmpty() ? "" : String.format("%.1fkm", km(lonlat, a));
	}
}
