/* Part of the backend stand-in (see BackendServer): activities. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ActivityActions {

	static void register(final BackendServer s) {
		s.actions.put("ActivityTypeAction.findAllType", call -> new JSONArray(new ArrayList<Object>(s.rows("activityTypes"))));
		s.actions.put("V2ActivityAction.findActivity", call -> BackendServer.page(find(s, call.data), call.data.getIntValue("start")));
		s.actions.put("ActivityActionV3.activityDetail", call -> detail(s, activity(s, call.raw), call.userOrNull()));
		s.actions.put("V2ActivityAction.switchGoodFlag", call -> {// 点赞或取消：改活动的点赞数
			JSONObject user = call.user();
			JSONObject a = activity(s, call.raw);
			JSONObject good = good(s, user, a);
			if (good == null)
				s.insert("goods", new JSONObject().fluentPut("userId", user.getLongValue("id")).fluentPut("activityId", a.getLongValue("id")));
			else
				s.db.getJSONArray("goods").remove(good);
			a.put("goodNum", a.getIntValue("goodNum") + (good == null ? 1 : -1));
			return new JSONObject().fluentPut("goodFlag", good == null).fluentPut("goodNum", a.getIntValue("goodNum"));
		});
		s.actions.put("ActivityActionV3.doCollect", call -> {// 收藏或取消收藏
			JSONObject user = call.user();
			return switchCollect(s, user, 2, activity(s, call.raw).getLongValue("id"));
		});
		s.actions.put("WxAppAction.shareActivity", call -> {
			JSONObject a = activity(s, call.data.get("activityId"));
			JSONObject share = new JSONObject();
			share.put("title", a.getString("title"));
			share.put("content", a.getString("activityEye"));
			share.put("content2", a.getString("title") + "：" + a.getString("activityEye"));
			share.put("url", "http://www.evvenor.com/share/activity/" + a.getLongValue("id"));
			share.put("imgUrl", a.getString("icon"));
			return share;
		});
		s.actions.put("MemberPhotoAction.collect", call -> {
			JSONObject user = call.user();
			if (collect(s, user, "photo", photo(call.raw)) == null)
				switchCollect(s, user, "photo", photo(call.raw));
			return true;
		});
		s.actions.put("MemberPhotoAction.disCollect", call -> {
			JSONObject user = call.user();
			if (collect(s, user, "photo", photo(call.raw)) != null)
				switchCollect(s, user, "photo", photo(call.raw));
			return true;
		});
	}

	static JSONObject activity(BackendServer s, Object id) throws BackendServer.Fail {
		JSONObject a = activityOrNull(s, id);
		if (a == null)
			throw new BackendServer.Fail("活动不存在");
		return a;
	}

	/** The activity by its id, whichever version's table keeps it (the main version's from 1001, the older one's from 2001), with both versions' names for its fields; null for none. */
	static JSONObject activityOrNull(BackendServer s, Object id) {
		long n = id == null ? 0 : Long.parseLong(id.toString());
		JSONObject a = s.find("activities", n), old = s.find("oldActivities", n);
		if (a != null) {// the older version's names
			a.putIfAbsent("creatorId", a.get("creatorMemberId"));
			a.putIfAbsent("time", listItem(a).getString("startTime"));
			a.putIfAbsent("lon", a.get("lng"));
			a.putIfAbsent("telphone", a.get("serverMobile"));
			a.putIfAbsent("personNum", a.getIntValue("maxNum"));
			a.putIfAbsent("groupMids", new JSONArray().fluentAdd(a.get("creatorMemberId")));
			a.putIfAbsent("notice", "");
			a.put("status", a.getLongValue("stime") < System.currentTimeMillis() ? OldActivityActions.ENDED : 1);
		} else if (old != null) {// the main version's
			JSONObject creator = s.find("users", old.getLongValue("creatorId"));
			old.putIfAbsent("creatorMemberId", old.get("creatorId"));
			old.putIfAbsent("stime", java.sql.Timestamp.valueOf(old.getString("time") + ":00").getTime());
			old.putIfAbsent("lng", old.get("lon"));
			old.putIfAbsent("serverMobile", old.get("telphone"));
			old.putIfAbsent("gname", creator.getString("name"));
			old.putIfAbsent("gicon", creator.getString("icon"));
			old.putIfAbsent("activityEye", old.getJSONArray("items").isEmpty() ? "" : old.getJSONArray("items").getJSONObject(0).getString("content"));
		}
		return a != null ? a : old;
	}

	static String photo(Object fileId) throws BackendServer.Fail {
		if (fileId == null || fileId.toString().isEmpty())
			throw new BackendServer.Fail("图片不存在");
		return fileId.toString();
	}

	static JSONObject good(BackendServer s, JSONObject user, JSONObject a) {
		for (JSONObject g : s.rows("goods"))
			if (g.getLongValue("userId") == user.getLongValue("id") && g.getLongValue("activityId") == a.getLongValue("id"))
				return g;
		return null;
	}

	/** The user's favourite: a "collects" row {userId, type (1 commodity, 2 activity, 3 village, as FavActivity asks; "photo"), targetId}, or null. */
	static JSONObject collect(BackendServer s, JSONObject user, Object type, Object targetId) {
		for (JSONObject c : s.rows("collects"))
			if (c.getLongValue("userId") == user.getLongValue("id") && String.valueOf(type).equals(c.getString("type"))
					&& String.valueOf(targetId).equals(c.getString("targetId")))
				return c;
		return null;
	}

	/** Adds or removes the favourite; answers whether it is on now. */
	static boolean switchCollect(BackendServer s, JSONObject user, Object type, Object targetId) {
		JSONObject c = collect(s, user, type, targetId);
		if (c != null) {
			s.db.getJSONArray("collects").remove(c);
			return false;
		}
		s.insert("collects", new JSONObject().fluentPut("userId", user.getLongValue("id")).fluentPut("type", type)
				.fluentPut("targetId", targetId).fluentPut("createTime", System.currentTimeMillis()));
		return true;
	}

	/** The detail page of an activity, with the user's like, favourite and sign-up. */
	static JSONObject detail(BackendServer s, JSONObject a, JSONObject user) {
		JSONObject d = listItem(a);
		d.put("img", a.getString("icon"));
		d.put("creatorIcon", a.getString("gicon"));
		d.put("creatorName", a.getString("gname"));
		d.put("lon", a.get("lng"));
		d.put("rpNum", a.getIntValue("rpnum"));
		d.put("reportFee", "￥" + a.getString("price"));
		d.put("goodFlag", user != null && good(s, user, a) != null);
		d.put("careFlag", user != null && collect(s, user, 2, a.getLongValue("id")) != null);
		d.put("overFlag", a.getLongValue("stime") < System.currentTimeMillis());
		JSONArray comments = new JSONArray();
		int good = 0;
		for (JSONObject c : CommentActions.commentsOf(s, "activityId", a.getLongValue("id"))) {
			comments.add(c);
			good += c.getIntValue("score") >= 4 ? 1 : 0;
		}
		d.put("comments", comments);
		d.put("goodReplyPercent", comments.isEmpty() ? 0 : (float) good / comments.size());
		for (JSONObject o : s.rows("orders"))
			if (user != null && o.getIntValue("type") == 1 && o.getLongValue("srcId") == a.getLongValue("id") && o.getLongValue("userId") == user.getLongValue("id")) {
				d.put("reportedFlag", true);
				d.put("reportStatus", o.getIntValue("status") == OrderActions.UNPAID ? 3 : 0);// 3: 待支付
				d.put("reportStatusData", o.getLongValue("id"));
			}
		return d;
	}

	/** Activities filtered by type, start-time window, village, keyword (title or address), tag and city, in the order asked. */
	static List<JSONObject> find(BackendServer s, final JSONObject q) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : s.rows("activities")) {
			if (a.getBooleanValue("needcheck") || Boolean.FALSE.equals(a.getBoolean("openFlag")))
				continue;// 审核中的和不公开的活动（OrganiserActions 创建的）不对外列出
			if (q.getIntValue("activityType") != 0 && a.getIntValue("activityType") != q.getIntValue("activityType"))
				continue;
			if (q.getLongValue("stimeStart") != 0 && a.getLongValue("stime") < q.getLongValue("stimeStart"))
				continue;
			if (q.getLongValue("stimeEnd") != 0 && a.getLongValue("stime") > q.getLongValue("stimeEnd"))
				continue;
			if (q.getLongValue("villageId") != 0 && a.getLongValue("villageId") != q.getLongValue("villageId"))
				continue;
			String keyword = q.getString("keyword");
			if (keyword != null && !keyword.trim().isEmpty() && !a.getString("title").contains(keyword.trim())
					&& !a.getString("address").contains(keyword.trim()))
				continue;
			String tag = q.getString("tag");
			if (tag != null && !tag.isEmpty() && (a.getJSONArray("tags") == null || !a.getJSONArray("tags").contains(tag)))
				continue;
			String city = q.getString("city");
			if (city != null && !city.isEmpty() && !city.equals(a.getString("city")))
				continue;
			found.add(listItem(a));
		}
		Comparator<JSONObject> order;
		switch (q.getIntValue("sortType")) {
		case 1:// 价格升序
			order = (x, y) -> Double.compare(x.getDoubleValue("price"), y.getDoubleValue("price"));
			break;
		case 2:// 离我最近
			String[] lonlat = q.getString("lonlat").split(",");
			final double lng = Double.parseDouble(lonlat[0]), lat = Double.parseDouble(lonlat[1]);
			order = Comparator.comparingDouble(x -> Math.hypot(x.getDoubleValue("lng") - lng, x.getDoubleValue("lat") - lat));
			break;
		case 3:// 人气最高
			order = (x, y) -> Integer.compare(y.getIntValue("rpnum"), x.getIntValue("rpnum"));
			break;
		default:// 默认：开始时间
			order = Comparator.comparingLong(x -> x.getLongValue("stime"));
		}
		Collections.sort(found, order);
		return found;
	}

	/** An activity as the lists show it, with its start time written out. */
	static JSONObject listItem(JSONObject a) {
		JSONObject item = (JSONObject) a.clone();
		item.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.getLongValue("stime"))));
		return item;
	}
}
