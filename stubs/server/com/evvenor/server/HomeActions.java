/* Part of the backend stand-in (see BackendServer): the home feed, which depends on the city asked for. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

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
	}

	/** The city the app asks for; none (or 全国) means all. */
	static String city(Object raw) {
		String city = raw instanceof String ? (String) raw : null;
		return city == null || city.isEmpty() || "全国".equals(city) ? null : city;
	}
}
