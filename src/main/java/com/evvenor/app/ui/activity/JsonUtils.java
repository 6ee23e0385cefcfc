/*
 * Static helpers around fastjson: bean-to-JSON conversion both ways, plus two normalisers that
 * reshape server results into a JSONObject or a JSONArray.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON与对象的转换
 */
public class JsonUtils {

	public static <T> T Json2Bo(JSONObject json, Class<T> cls) {
		return JSON.toJavaObject(json, cls);
	}

	public static Object Bo2Json(Object bo) {
		return JSON.toJSON(bo);
	}

	/**
	 * Converts by going through the object's JSON tree, so fields are matched by name between the
	 * source and target types.
	 */
	public static <T> T to(Object obj, Class<T> cls) {
		return JSON.toJavaObject((JSON) JSON.toJSON(obj), cls);
	}

	/**
	 * 接口返回的id：返回值是对象时就是该对象，是数字时为{id:数字}
	 */
	public static JSONObject jsonReturnId(Object result) {
		// Example: the result 42 becomes {"id":42}.
		if (result instanceof JSONObject) {
			return (JSONObject) result;
		}
		JSONObject json = new JSONObject();
		json.put("id", result);
		return json;
	}

	/**
	 * 接口返回的列表：返回值本身是列表，或者是对象中的data列表
	 */
	public static JSONArray jsonReturnList(Object result) {
		if (result instanceof JSONArray) {
			return (JSONArray) result;
		}
		if (result instanceof JSONObject) {
			return ((JSONObject) result).getJSONArray("data");
		}
		// Any other type, including null, yields null. An object without a "data" array also
		// yields null, from the lookup above.
		return null;
	}
}
