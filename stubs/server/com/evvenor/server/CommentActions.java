/* Part of the backend stand-in (see BackendServer): comments, resources, favourites and followed organisers. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.server.BackendServer.Call;
import com.evvenor.server.BackendServer.Fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CommentActions {

	static void register(final BackendServer s) {
		// 评论：按活动、资源或订单存放，最新的在前
		s.actions.put("V2ActivityAction.getComments", call -> comments(s, call, "activityId"));
		s.actions.put("ProductSourceAction.findComment", call -> comments(s, call, "productSourceId"));
		s.actions.put("ActivityActionV3.commentByActivity", call -> {
			long activityId = call.data.getLongValue("activityId");
			if (s.find("activities", activityId) == null)
				throw new Fail("活动不存在");
			return comment(s, call, "activityId", activityId, activityId);
		});
		s.actions.put("ActivityActionV3.comment", call -> {// 为已付款的订单评价，评价记在订单的活动上
			JSONObject user = call.user();
			JSONObject order = s.find("orders", call.data.getLongValue("payOrderId"));
			if (order == null || order.getLongValue("userId") != user.getLongValue("id"))
				throw new Fail("订单不存在");
			return comment(s, call, "payOrderId", order.getLongValue("id"), order.getLongValue("srcId"));
		});
		s.actions.put("ProductSourceAction.comment", call -> {
			long id = call.data.getLongValue("productSourceId");
			if (s.find("resources", id) == null)
				throw new Fail("资源不存在");
			return comment(s, call, "productSourceId", id, 0);
		});

		// 资源(风景、民俗、美食、特产)
		s.actions.put("ProductSourceAction.loadProductSourceDetail", call -> {
			JSONObject source = s.find("resources", id(call.raw));
			if (source == null)
				throw new Fail("资源不存在");
			source.put("clickNum", source.getIntValue("clickNum") + 1);
			JSONObject detail = (JSONObject) source.clone();
			JSONArray villages = new JSONArray();
			for (Object villageId : source.getJSONArray("villageIds")) {
				JSONObject village = s.find("villages", ((Number) villageId).longValue());
				JSONObject v = new JSONObject();
				v.put("id", village.getLongValue("id"));
				v.put("name", village.getString("name"));
				villages.add(v);
			}
			detail.put("villages", villages);
			List<JSONObject> comments = commentsOf(s, "productSourceId", source.getLongValue("id"));
			detail.put("commentNum", comments.size());
			// 页面列出前几条评价，多于3条时显示“查看全部”
			detail.put("comment", new JSONArray(new ArrayList<Object>(comments.subList(0, Math.min(4, comments.size())))));
			int likes = 0;
			JSONObject user = call.userOrNull();
			boolean likeFlag = false;
			for (JSONObject like : s.rows("productSourceLikes"))
				if (like.getLongValue("productSourceId") == source.getLongValue("id")) {
					likes++;
					likeFlag |= user != null && like.getLongValue("userId") == user.getLongValue("id");
				}
			detail.put("likeNum", likes);
			detail.put("likeFlag", likeFlag);
			return detail;
		});
		s.actions.put("ProductSourceAction.clickGood", call -> {// 赞或取消赞，答复是否已赞
			long userId = call.user().getLongValue("id");
			long id = id(call.raw);
			if (s.find("resources", id) == null)
				throw new Fail("资源不存在");
			for (JSONObject like : s.rows("productSourceLikes"))
				if (like.getLongValue("productSourceId") == id && like.getLongValue("userId") == userId) {
					s.db.getJSONArray("productSourceLikes").remove(like);
					return false;
				}
			JSONObject like = new JSONObject();
			like.put("userId", userId);
			like.put("productSourceId", id);
			s.insert("productSourceLikes", like);
			return true;
		});
		s.actions.put("ActivityActionV3.findForPage", call -> {
			JSONObject q = call.data;
			List<JSONObject> found = new ArrayList<JSONObject>();
			if (q.containsKey("goodType")) {// 商品：按类型、村子、资源
				for (JSONObject c : s.rows("commodities"))
					if ((q.getIntValue("goodType") == 0 || c.getIntValue("goodType") == q.getIntValue("goodType"))
							&& matches(q, c, "villageId") && matches(q, c, "productSourceId"))
						found.add(c);
			} else {// 活动：按产品类型(2 民俗)、村子、资源、关键字
				String keyword = q.getString("keyword");
				for (JSONObject a : s.rows("activities"))
					if ((q.getIntValue("productType") == 0 || Math.max(1, a.getIntValue("productType")) == q.getIntValue("productType"))
							&& matches(q, a, "villageId") && matches(q, a, "productSourceId")
							&& (keyword == null || keyword.isEmpty() || a.getString("title").contains(keyword)))
						found.add(ActivityActions.listItem(a));
			}
			return BackendServer.page(found, q.getIntValue("start"));
		});

		// 收藏：collects 表 {userId, type, targetId}，type 1 商品、2 活动、3 村子
		s.actions.put("MyActionV3.findMyCollect", call -> {
			long userId = call.user().getLongValue("id");
			int type = call.data.getIntValue("type");
			String table = type == 1 ? "commodities" : type == 2 ? "activities" : type == 3 ? "villages" : null;
			if (table == null)
				throw new Fail("收藏类型不正确");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : s.rows("collects"))
				if (c.getLongValue("userId") == userId && c.getIntValue("type") == type) {
					JSONObject target = s.find(table, c.getLongValue("targetId"));
					if (target != null)
						found.add(type == 2 ? ActivityActions.listItem(target) : target);
				}
			Collections.reverse(found);
			return BackendServer.page(found, call.data.getIntValue("start"));
		});

		// 关注的组织者：follows 表 {userId, creatorId}
		s.actions.put("ActivityCreatorCustomerAction.findMyCreator", call -> {
			long userId = call.user().getLongValue("id");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject f : s.rows("follows"))
				if (f.getLongValue("userId") == userId)
					found.add(s.find("creators", f.getLongValue("creatorId")));
			Collections.reverse(found);
			return BackendServer.page(found, (int) id(call.raw));
		});
		s.actions.put("ActivityCreatorCustomerAction.notifyOrCancelCreator", call -> {// 关注或取消关注，答复是否已关注
			long userId = call.user().getLongValue("id");
			long creatorId = id(call.raw);
			if (s.find("creators", creatorId) == null)
				throw new Fail("组织者不存在");
			JSONObject follow = follow(s, userId, creatorId);
			if (follow != null) {
				s.db.getJSONArray("follows").remove(follow);
				return false;
			}
			follow = new JSONObject();
			follow.put("userId", userId);
			follow.put("creatorId", creatorId);
			s.insert("follows", follow);
			return true;
		});
		s.actions.put("ActivityCreatorAction.creatorDetailTop", call -> {
			JSONObject creator = creator(s, id(call.raw));
			if (creator == null)
				throw new Fail("组织者不存在");
			JSONObject detail = (JSONObject) creator.clone();
			detail.put("creatorId", creator.getLongValue("id"));
			detail.put("actNum", activitiesOf(s, creator).size());
			int fans = 0;
			for (JSONObject f : s.rows("follows"))
				if (f.getLongValue("creatorId") == creator.getLongValue("id"))
					fans++;
			detail.put("fansNum", fans);
			JSONObject user = call.userOrNull();
			detail.put("notifyFlag", user != null && follow(s, user.getLongValue("id"), creator.getLongValue("id")) != null);
			return detail;
		});
		s.actions.put("ActivityCreatorAction.creatorDetailActivityList", call -> {
			JSONObject creator = creator(s, call.data.getLongValue("creatorMemberId"));
			if (creator == null)
				throw new Fail("组织者不存在");
			return BackendServer.page(activitiesOf(s, creator), call.data.getIntValue("start"));
		});
	}

	/** An id sent as the request's whole data. */
	static long id(Object raw) throws Fail {
		if (raw instanceof Number)
			return ((Number) raw).longValue();
		try {
			return Long.parseLong(String.valueOf(raw));
		} catch (NumberFormatException e) {
			throw new Fail("参数错误");
		}
	}

	static boolean matches(JSONObject q, JSONObject row, String key) {
		return q.getLongValue(key) == 0 || row.getLongValue(key) == q.getLongValue(key);
	}

	/** A page of the comments on one activity or resource, and whether this user may still write one. */
	static JSONObject comments(BackendServer s, Call call, String key) {
		long id = call.data.getLongValue(key);
		List<JSONObject> list = commentsOf(s, key, id);
		JSONObject page = BackendServer.page(list, call.data.getIntValue("start"));
		JSONObject user = call.userOrNull();
		boolean canReply = user != null;
		for (JSONObject c : list)
			canReply = canReply && c.getLongValue("userId") != user.getLongValue("id");
		page.put("canReply", canReply);
		return page;
	}

	/** The comments on one target, newest first, with their writers' names and icons. */
	static List<JSONObject> commentsOf(BackendServer s, String key, long id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : s.rows("comments"))
			if (id != 0 && c.getLongValue(key) == id) {
				JSONObject item = (JSONObject) c.clone();
				JSONObject writer = s.find("users", c.getLongValue("userId"));
				item.put("nickName", writer.getString("name"));
				item.put("memberIcon", writer.getString("icon"));
				JSONArray icons = new JSONArray();
				for (Object icon : c.getJSONArray("icons"))
					icons.add(s.fileUrl() + icon);
				item.put("icons", icons);
				list.add(item);
			}
		Collections.sort(list, (x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")) != 0
				? Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime"))
				: Long.compare(y.getLongValue("id"), x.getLongValue("id")));
		return list;
	}

	/** Writes the user's one comment on a target: a score of 1 to 5, a text, and photos that were uploaded. */
	static long comment(BackendServer s, Call call, String key, long id, long activityId) throws Fail {
		JSONObject user = call.user();
		String content = call.data.getString("content");
		if (content == null || content.trim().isEmpty())
			throw new Fail("请输入内容");
		int score = call.data.getIntValue("score");
		if (score < 1 || score > 5)
			throw new Fail("您还没有评分呐");
		for (JSONObject c : commentsOf(s, key, id))
			if (c.getLongValue("userId") == user.getLongValue("id"))
				throw new Fail("您已经评价过了哦，不能在评价了");
		JSONArray icons = call.data.getJSONArray("icons");
		if (icons == null)
			icons = new JSONArray();
		for (Object icon : icons)
			if (!s.files.containsKey(String.valueOf(icon)))
				throw new Fail("图片不存在：" + icon);
		JSONObject comment = new JSONObject();
		comment.put(key, id);
		if (activityId != 0)
			comment.put("activityId", activityId);
		comment.put("userId", user.getLongValue("id"));
		comment.put("content", content);
		comment.put("score", score);
		comment.put("icons", icons);
		comment.put("createTime", System.currentTimeMillis());
		return s.insert("comments", comment).getLongValue("id");
	}

	/** The organiser who is this member. */
	static JSONObject creator(BackendServer s, long memberId) {
		for (JSONObject c : s.rows("creators"))
			if (c.getLongValue("creatorMemberId") == memberId)
				return c;
		return null;
	}

	static JSONObject follow(BackendServer s, long userId, long creatorId) {
		for (JSONObject f : s.rows("follows"))
			if (f.getLongValue("userId") == userId && f.getLongValue("creatorId") == creatorId)
				return f;
		return null;
	}

	/** The activities an organiser runs (they carry its name as gname). */
	static List<JSONObject> activitiesOf(BackendServer s, JSONObject creator) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : s.rows("activities"))
			if (creator.getString("name").equals(a.getString("gname")))
				list.add(ActivityActions.listItem(a));
		return list;
	}
}
