/* Part of the backend stand-in (see BackendServer): contributions: villages added, resources completed, supply applications. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONObject;

class UgcActions {

	/** The kinds of contribution (UgcAction.saveUgcInfo's type). */
	static final int ADD_VILLAGE = 1, VILLAGE_BRIEF = 2, ADD_RESOURCE = 3, UPDATE_RESOURCE = 4, SUPPLY = 5;

	static void register(final BackendServer s) {
		// 提交用户内容，存为待审核的"ugcs"行
		s.actions.put("UgcAction.saveUgcInfo", call -> {
			JSONObject user = call.user();
			int type = call.data.getIntValue("type");
			JSONObject contents = call.data.getJSONObject("contents");
			if (contents == null)
				throw new BackendServer.Fail("请填写资料");
			switch (type) {
			case ADD_VILLAGE:
				required(contents, "name", "请输入村名");
				required(contents, "provinceName", "请输入省份");
				required(contents, "cityName", "请输入城市");
				required(contents, "icon", "请选择封面");
				break;
			case VILLAGE_BRIEF:
				PlaceActions.village(s, call.data.getLong("updateId"));
				break;
			case ADD_RESOURCE:
				PlaceActions.village(s, contents.getLong("villageId"));
				required(contents, "name", "请输入资源标题");
				required(contents, "icon", "请选择封面");
				break;
			case UPDATE_RESOURCE:
				if (s.find("resources", call.data.getLongValue("updateId")) == null)
					throw new BackendServer.Fail("资源不存在");
				break;
			case SUPPLY:
				required(contents, "name", "请输入真实姓名");
				required(contents, "typeName", "请选择商家类型");
				s.checkCode(call.data.getString("mobile"), call.data.getString("vcode"));
				break;
			default:
				throw new BackendServer.Fail("资料类型有误");
			}
			JSONObject row = new JSONObject();
			row.put("userId", user.getLongValue("id"));
			row.put("type", type);
			if (call.data.containsKey("updateId"))
				row.put("updateId", call.data.getLongValue("updateId"));
			row.put("contents", contents);
			row.put("status", 0);// 待审核
			row.put("createTime", System.currentTimeMillis());
			return s.insert("ugcs", row).getLongValue("id");
		});
	}

	static void required(JSONObject contents, String key, String message) throws BackendServer.Fail {
		String value = contents.getString(key);
		if (value == null || value.trim().isEmpty())
			throw new BackendServer.Fail(message);
	}
}
