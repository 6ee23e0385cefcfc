/* Part of the backend stand-in (see BackendServer): provinces, regions, villages, their resources and favourites. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers handlers in s.actions that answer place queries from the in-memory tables returned by
 * s.rows. Each handler reads its filters from call.data, or a bare village id from call.raw, and
 * skips rows that fail any filter. Rows that get extra fields (villageNum, lickFlag, villages) are
 * cloned first, so the stored row is left unchanged. List results go through BackendServer.page
 * with the request's start. Favourites go through ActivityActions with type VILLAGE.
 */
class PlaceActions {

	static void register(final BackendServer s) {
		s.actions.put("ProvicesActionV3.findAllProvinces", call -> new JSONArray(new ArrayList<Object>(s.rows("provinces"))));
		s.actions.put("RegionAction.loadAllRegion", call -> new JSONArray(new ArrayList<Object>(s.rows("regions"))));
		s.actions.put("VillageBigTypeAction.findAllVillageType", call -> new JSONArray(new ArrayList<Object>(s.rows("villageBigTypes"))));
		s.actions.put("RegionAction.findRegionByProvince", call -> {
			long provinceId = call.data.getLongValue("provinceId");
			List<JSONObject> regions = new ArrayList<JSONObject>();
			for (JSONObject region : s.rows("regions")) {
				if (provinceId != 0 && region.getLongValue("provinceId") != provinceId)
					continue;
				JSONObject row = (JSONObject) region.clone();
				row.put("villageNum", villagesOf(s, region.getLongValue("id")).size());
				regions.add(row);
			}
			return BackendServer.page(regions, call.data.getIntValue("start"));
		});
		// 村落列表：按地区(无地区时为醉美乡村)、小类筛选与关键字，人气高的在前
		s.actions.put("VillageAction.findByRegion", call -> {
			JSONObject q = call.data;
			JSONArray smallTypeIds = q.getJSONArray("smallTypeIds");
			String keyword = q.getString("keyword");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject village : s.rows("villages")) {
				if (q.containsKey("regionId") ? village.getLongValue("regionId") != q.getLongValue("regionId") : !village.getBooleanValue("best"))
					continue;
				if (smallTypeIds != null && !smallTypeIds.isEmpty() && !anyOf(village.getJSONArray("smallTypeIds"), smallTypeIds))
					continue;
				if (keyword != null && !keyword.isEmpty() && !village.getString("name").contains(keyword)
						&& !village.getString("secondName").contains(keyword))
					continue;
				found.add(village);
			}
			Collections.sort(found, (x, y) -> Integer.compare(y.getIntValue("clickNum"), x.getIntValue("clickNum")));
			return BackendServer.page(found, q.getIntValue("start"));
		});
		// 村落详情：请求数据为村落id；带上是否已收藏与村里的活动
		s.actions.put("VillageAction.findDetail", call -> {
			JSONObject village = village(s, call.raw);
			JSONObject detail = (JSONObject) village.clone();
			JSONObject user = call.userOrNull();
			detail.put("lickFlag", user != null && ActivityActions.collect(s, user, VILLAGE, village.getLongValue("id")) != null);
			JSONArray activitys = new JSONArray();
			for (JSONObject a : s.rows("activities"))
				if (a.getLongValue("villageId") == village.getLongValue("id") && !a.containsKey("goodType"))
					activitys.add(ActivityActions.listItem(a));
			detail.put("activitys", activitys);
			return detail;
		});
		// 收藏或取消收藏村落
		s.actions.put("VillageAction.doCollect",
				call -> ActivityActions.switchCollect(s, call.user(), VILLAGE, village(s, call.raw).getLongValue("id")));
		// 村落的资源(观光、风貌、特产)：按村落、资源类型、地区与关键字
		s.actions.put("ProductSourceAction.findProductSourceList", call -> {
			JSONObject q = call.data;
			String keyword = q.getString("keyword");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject resource : s.rows("resources")) {
				if (q.getIntValue("sourceType") != 0 && resource.getIntValue("sourceType") != q.getIntValue("sourceType"))
					continue;
				JSONArray villageIds = resource.getJSONArray("villageIds");
				if (q.getLongValue("villageId") != 0 && !has(villageIds, q.getLongValue("villageId")))
					continue;
				if (keyword != null && !keyword.isEmpty() && !resource.getString("name").contains(keyword))
					continue;
				JSONObject item = (JSONObject) resource.clone();
				JSONArray names = new JSONArray();
				boolean inRegion = q.getLongValue("regionId") == 0;
				for (Object id : villageIds) {
					JSONObject village = s.find("villages", ((Number) id).longValue());
					names.add(village.getString("name"));
					inRegion |= village.getLongValue("regionId") == q.getLongValue("regionId");
				}
				if (!inRegion)
					continue;
				item.put("villages", names);
				found.add(item);
			}
			return BackendServer.page(found, q.getIntValue("start"));
		});
	}

	/** The collect type of a village (MyActionV3.findMyCollect: 1 商品, 2 活动, 3 村落). */
	static final int VILLAGE = 3;

	static JSONObject village(BackendServer s, Object id) throws BackendServer.Fail {
		JSONObject village = id instanceof Number ? s.find("villages", ((Number) id).longValue()) : null;
		if (village == null)
			throw new BackendServer.Fail("村落不存在");
		return village;
	}

	static boolean has(JSONArray values, long value) {
		for (Object v : values)
			if (((Number) v).longValue() == value)
				return true;
		return false;
	}

	static boolean anyOf(JSONArray values, JSONArray wanted) {
		if (values != null)
			for (Object v : values)
				for (Object w : wanted)
					if (((Number) v).longValue() == ((Number) w).longValue())
						return true;
		return false;
	}

	static List<JSONObject> villagesOf(BackendServer s, long regionId) {
		List<JSONObject> villages = new ArrayList<JSONObject>();
		for (JSONObject village : s.rows("villages"))
			if (village.getLongValue("regionId") == regionId)
				villages.add(village);
		return villages;
	}
}
