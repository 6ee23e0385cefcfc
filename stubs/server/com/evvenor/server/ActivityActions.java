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
	}

	/** Activities filtered by type, start-time window and city, in the order asked. */
	static List<JSONObject> find(BackendServer s, final JSONObject q) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : s.rows("activities")) {
			if (q.getIntValue("activityType") != 0 && a.getIntValue("activityType") != q.getIntValue("activityType"))
				continue;
			if (q.getLongValue("stimeStart") != 0 && a.getLongValue("stime") < q.getLongValue("stimeStart"))
				continue;
			if (q.getLongValue("stimeEnd") != 0 && a.getLongValue("stime") > q.getLongValue("stimeEnd"))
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
