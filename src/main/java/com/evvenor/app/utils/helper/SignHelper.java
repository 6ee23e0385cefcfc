/*
 * Hashes strings to MD5 hex, serializes request bodies, and checks that a reply is a JSON object
 * with a success key.
 */
package com.evvenor.app.utils.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;

/**
 * 请求体与返回结果处理、密码加密
 */
public class SignHelper {

	/**
	 * 密码加密（MD5）
	 */
	public static String encodeStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes positive, so each byte gives two
				// lowercase hex digits and the result has 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String createBody(JSONObject req) {
		return req.toJSONString();
	}

	public static JSONObject parseResult(String resp) throws Exception {
		JSONObject result = null;
		try {
			Object obj = JSON.parse(resp);
			if (obj instanceof JSONObject)
				result = (JSONObject) obj;
		} catch (Exception e) {
			result = null;
		}
		// Bad JSON, a top-level array, and an object without "success" all end in this same
		// exception.
		if (result == null || !result.containsKey("success"))
			throw new Exception("Parse result error!");
		return result;
	}
}
