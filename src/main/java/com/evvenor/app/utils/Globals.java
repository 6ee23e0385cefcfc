/*
 * Process-wide helpers for logging, validation, login state and HTML content. The current user
 * lives in SPUtils preferences: setUserData writes the whole record plus separate id, mobile and
 * name keys, getUserId and getUserData read them back, and checkLoginStatus and clearUserCache
 * build on that state. getContentDetail turns stored post content into an HTML fragment, and
 * getHtmlData wraps such a fragment into a full page.
 */
package com.evvenor.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.user.LoginActivity_;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全局工具
 */
public class Globals {

	public static final String TAG = "evvenor";

	/**
	 * Eleven digits, starting with 1 followed by a digit from 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 正文中的图片标记：[img]图片地址[/img] */
	private static final Pattern IMG_TAG = Pattern.compile("\\[img\\]([^\\[]*)\\[/img\\]");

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
	 * 是否为空(null或空白)
	 */
	public static boolean isNull(Object obj) {
		// Whitespace-only values such as "  " count as empty, as does any object whose toString is
		// blank.
		return obj == null || obj.toString().trim().length() == 0;
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isAppOnForegro(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// True only when a process with this app's package name is at foreground importance; a
			// null process list means false.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	/**
	 * 用户登录
	 */
	public static void doLogin(RequestTask requestTask, String userId, String pwd, RequestListener listener) {
		JSONObject params = new JSONObject();
		params.put("userId", userId);
		// The password is passed through SignHelper.encodeStr before it is sent.
		params.put("pwd", SignHelper.encodeStr(pwd));
		requestTask.invoke("LoginAction.doLogin", params, listener);
	}

	public static long getUserId(Context context) {
		Object id = SPUtils.get(context, "USERID");
		// The stored id may be any Number; with no stored id the result is 0, which
		// checkLoginStatus treats as logged out.
		return id == null ? 0 : ((Number) id).longValue();
	}

	/**
	 * 保存当前用户资料，空对象表示清除
	 */
	public static void setUserData(JSONObject data, Context context) {
		SPUtils.put(context, "USER_DATA", data == null ? null : data.toJSONString());
		// The separate keys are written only when the record has an id; a null record, or one
		// without an id, removes all three.
		if (data != null && data.containsKey("id")) {
			SPUtils.put(context, "USERID", data.getLongValue("id"));
			SPUtils.put(context, "MOBILE_KEY", data.getString("mobile"));
			SPUtils.put(context, "USER_NAME", data.getString("name"));
		} else {
			SPUtils.remove(context, "USERID");
			SPUtils.remove(context, "MOBILE_KEY");
			SPUtils.remove(context, "USER_NAME");
		}
	}

	public static JSONObject getUserData(Context context) {
		String json = (String) SPUtils.get(context, "USER_DATA");
		// Never returns null: with no stored record the result is an empty object.
		return json == null ? new JSONObject() : JSONObject.parseObject(json);
	}

	/**
	 * 确认已登录后执行回调：未登录时先打开登录页面，登录成功后再执行
	 */
	public static void checkLoginStatus(Context context, final RequestListener listener) {
		if (getUserId(context) > 0) {
			listener.execute(new TaskData(getUserData(context)));
			return;
		}
		// Uses request code 1; the listener runs only if the login page returns RESULT_OK, and it
		// receives the newly stored user data.
		ViewHelper.openPage(context, LoginActivity_.class, 1, null, null, new ActivityResultHandler() {
			@Override
			public void execute(Context context, int requestCode, int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK)
					listener.execute(new TaskData(getUserData(context)));
			}
		});
	}

	/**
	 * 退出登录时清除本地的用户资料、会话及其缓存数据
	 */
	public static void clearUserCache(Context context) {
		// The exit event must be posted before clearing, because it carries the user id that
		// setUserData(null) removes.
		SysEventHelper.postAll("exit", new SysEvent(getUserId(context)));// 关闭该用户的聊天客户端
		setUserData(null, context);
		SPUtils.remove(context, "sessionId");
		SPUtils.removeByPrefix(context, "_tbuf.");
		SPUtils.removeByPrefix(context, "o.");
	}

	/**
	 * 将[start, end)的文字设为指定颜色
	 */
	public static SpannableString createSpannableText(String text, int start, int end, int color) {
		SpannableString spannable = new SpannableString(text);
		// end is exclusive, so start 0 and end 2 color the first two characters.
		spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 按名称取drawable资源id，没有时为0
	 */
	public static int createDrawableByIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 正文转为html片段。正文为图文数组[{type:txt|img, val}]，或带[img]图片地址[/img]标记的文本；
	 * 图片为文件id时拼接成图片地址
	 *
	 * @param showImg 是否显示图片
	 */
	public static String getContentDetail(Context context, String content, boolean showImg) {
		StringBuilder html = new StringBuilder();
		// Content that starts with "[{" after trimming is parsed as an item array; anything else
		// is scanned for image tags.
		if (content.trim().startsWith("[{")) {
			JSONArray items = JSON.parseArray(content);
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				String val = item.getString("val");
				if ("img".equals(item.getString("type"))) {
					if (showImg)
						html.append(imgHtml(context, val));
				} else if (val != null) {
					// Text items are escaped and wrapped in a paragraph, items with a null val are
					// dropped, and images are left out entirely when showImg is false.
					html.append("<p>").append(textHtml(val)).append("</p>");
				}
			}
			return html.toString();
		}
		Matcher matcher = IMG_TAG.matcher(content);
		int last = 0;
		// Text between tags is escaped and kept in order, so "a[img]x[/img]b" yields "a", the
		// image for x, then "b".
		while (matcher.find()) {
			html.append(textHtml(content.substring(last, matcher.start())));
			if (showImg)
				html.append(imgHtml(context, matcher.group(1).trim()));
			last = matcher.end();
		}
		html.append(textHtml(content.substring(last)));
		return html.toString();
	}

	private static String textHtml(String text) {
		// Escapes HTML characters first, then turns each newline into a line break.
		return TextUtils.htmlEncode(text).replace("\n", "<br/>");
	}

	private static String imgHtml(Context context, String img) {
		if (TextUtils.isEmpty(img))
			return "";
		// Absolute http or https addresses are used as given; anything else is treated as a file
		// id and expanded with no size key, and the resulting URL is escaped for the attribute.
		String url = img.startsWith("http://") || img.startsWith("https://") ? img : FileHelper.getImageUrl(img, null, context);
		return "<p><img src=\"" + TextUtils.htmlEncode(url) + "\"/></p>";
	}

	/**
	 * html片段补成完整页面，图片按屏幕宽度缩放
	 */
	public static String getHtmlData(String bodyHTML) {
		// The viewport fits the device width and the style caps images at 100% width, so wide
		// images scale down.
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
				+ "<style>img{max-width:100%;height:auto;}body{margin:0;padding:8px;word-wrap:break-word;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}
}
