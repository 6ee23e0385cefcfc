/* Part of the backend stand-in (see BackendServer): provinces, regions and villages. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
	}

	static List<JSONObject> villagesOf(BackendServer s, long regionId) {
		List<JSONObject> villages = new ArrayList<JSONObject>();
		for (JSONObject village : s.rows("villages"))
			if (village.getLongValue("regionId") == regionId)
				villages.add(village);
		return villages;
	}
}
