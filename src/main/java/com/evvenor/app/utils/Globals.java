package com.evvenor.app.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;

import java.util.regex.Pattern;

/**
 * 全局工具
 */
public class Globals {

	public static final String TAG = "evvenor";

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void log(Object msg) {
		if (msg instanceof Throwable)
			Log.e(TAG, "", (Throwable) msg);
		else
			Log.d(TAG, String.valueOf(msg));
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 用户登录
	 */
	public static void doLogin(RequestTask requestTask, String userId, String pwd, RequestListener listener) {
		JSONObject params = new JSONObject();
		params.put("userId", userId);
		params.put("pwd", SignHelper.encodeStr(pwd));
		requestTask.invoke("LoginAction.doLogin", params, listener);
	}

	public static long getUserId(Context context) {
		Object id = SPUtils.get(context, "USERID");
		return id == null ? 0 : ((Number) id).longValue();
	}

	/**
	 * 保存当前用户资料，空对象表示清除
	 */
	public static void setUserData(JSONObject data, Context context) {
		SPUtils.put(context, "USER_DATA", data == null ? null : data.toJSONString());
		if (data != null && data.containsKey("id"))
			SPUtils.put(context, "USERID", data.getLongValue("id"));
		else
			SPUtils.remove(context, "USERID");
	}

	public static JSONObject getUserData(Context context) {
		String json = (String) SPUtils.get(context, "USER_DATA");
		return json == null ? new JSONObject() : JSONObject.parseObject(json);
	}
}
