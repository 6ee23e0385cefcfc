/* Part of the backend stand-in (see BackendServer): the hot tags of the activity search page and the organiser directory. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SearchActions {

	static void register(final BackendServer s) {
		// 热门标签：活动的 tags 里用到的标签
		s.actions.put("V2ActivityTagAction.findAllTags", call -> new JSONArray(new ArrayList<Object>(s.rows("activityTags"))));
		s.actions.put("ActivityCreatorAction.findCreator", call -> BackendServer.page(findCreator(s, call.data), call.data.getIntValue("start")));
	}

	/** The organisers running activities in the city, whose member is of the sex, whose name holds the keyword, in the order the type asks. */
	static List<JSONObject> findCreator(BackendServer s, JSONObject q) {
		String city = q.getString("cityName");
		String sex = q.getString("sex");
		String keyword = q.getString("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : s.rows("creators")) {
			List<JSONObject> acts = CommentActions.activitiesOf(s, c);
			JSONObject member = s.find("users", c.getLongValue("creatorMemberId"));
			if (city != null && !city.isEmpty() && acts.stream().noneMatch(a -> city.equals(a.getString("city"))))
				continue;
			if (sex != null && !sex.isEmpty() && !sex.equals(member.getString("sex")))
				continue;
			if (keyword != null && !keyword.trim().isEmpty() && !c.getString("name").contains(keyword.trim()))
				continue;
			JSONObject item = (JSONObject) c.clone();
			item.put("creatorId", c.getLongValue("creatorMemberId"));// 组织者页面按会员id打开
			item.put("address", acts.isEmpty() ? "" : acts.get(0).getString("city"));
			item.put("actNum", acts.size());
			item.put("personNum", acts.stream().mapToInt(a -> a.getIntValue("rpnum")).sum());
			item.put("fansNum", s.rows("follows").stream().filter(f -> f.getLongValue("creatorId") == c.getLongValue("id")).count());
			found.add(item);
		}
		String[] keys = {"id", "actNum", "personNum", "goodNum", "fansNum", "level"};// 默认, 组织活动数, 活动参与人数, 获得的赞, 粉丝数, 等级
		int type = q.getIntValue("type");
		Comparator<JSONObject> order = Comparator.comparingLong(x -> x.getLongValue(keys[type]));
		found.sort(type == 0 ? order : order.reversed());
		return found;
	}
}
