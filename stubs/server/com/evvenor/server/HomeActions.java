/* Part of the backend stand-in (see BackendServer): the home feed, which depends on the city asked for, its posters and activity special topics. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HomeActions {

	static void register(final BackendServer s) {
		s.actions.put("HomeAction.loadHomeTypeImg", call -> s.db.getJSONObject("homeTypeImg"));
		s.actions.put("HomeAction.loadTopImg", call -> {
			JSONArray banners = new JSONArray();
			for (JSONObject banner : s.rows("banners"))
				if (banner.getString("city").isEmpty() || banner.getString("city").equals(city(call.raw)))
					banners.add(banner);
			return banners;
		});
		s.actions.put("HomeActionV3.loadData", call -> {
			String city = city(call.raw);
			JSONArray best = new JSONArray();
			for (JSONObject village : s.rows("villages")) {
				JSONObject region = s.find("regions", village.getLongValue("regionId"));
				if (village.getBooleanValue("best") && (city == null || city.equals(region.getString("name"))))
					best.add(village);
			}
			JSONObject q = new JSONObject();
			q.put("city", city);
			JSONObject data = new JSONObject();
			data.put("bestList", best);
			data.put("wonderfulList", new JSONArray(new ArrayList<Object>(ActivityActions.find(s, q))));
			return data;
		});
		s.actions.put("PlaybillsAction.loadPlaybillsById", call -> {
			JSONObject playbill = s.find("playbills", id(call.raw));
			if (playbill == null)
				throw new BackendServer.Fail("海报不存在");
			return playbill;
		});
		s.actions.put("ActivitySpecialAction.findSpecialInfo", call -> special(s, id(call.raw)));
		s.actions.put("ActivitySpecialAction.findActivityBySpecialId", call -> {
			JSONObject special = special(s, call.data.getLongValue("activitySpecialId"));
			List<JSONObject> activities = new ArrayList<JSONObject>();
			for (Object id : special.getJSONArray("activityIds")) {
				JSONObject a = s.find("activities", ((Number) id).longValue());
				if (a != null)
					activities.add(ActivityActions.listItem(a));
			}
			return BackendServer.page(activities, call.data.getIntValue("start"));
		});
		s.actions.put("WxAppAction.shareActivitySpecial", call -> {
			JSONObject special = special(s, id(call.raw));
			JSONObject share = new JSONObject();
			share.put("title", special.getString("name"));
			share.put("content", special.getString("contents"));
			share.put("content2", special.getJSONArray("activityIds").size() + "个活动");
			share.put("url", special.getString("shareUrl"));
			share.put("imgUrl", special.getString("icon"));
			return share;
		});
	}

	static JSONObject special(BackendServer s, long id) throws BackendServer.Fail {
		JSONObject special = s.find("activitySpecials", id);
		if (special == null)
			throw new BackendServer.Fail("专题不存在");
		return special;
	}

	/** The id the app sends as the request's whole data. */
	static long id(Object raw) {
		return raw instanceof Number ? ((Number) raw).longValue() : raw instanceof String ? Long.parseLong((String) raw) : 0;
	}

	/** The city the app asks for; none (or 全国) means all. */
	static String city(Object raw) {
		String city = raw instanceof String ? (String) raw : null;
		return city == null || city.isEmpty() || "全国".equals(city) ? null : city;
	}
}
