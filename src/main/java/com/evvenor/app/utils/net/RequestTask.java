/*
 * Sends named tasks to one remote endpoint and hands results to a RequestListener, using several
 * layers of cache. An invoke call first drops a repeat of the same task and param within 500 ms.
 * It then tries the in-memory page cache, then the SharedPreferences-backed local cache, and only
 * after that builds and signs a JSON request. The response handler stores any new session id,
 * opens the login or mobile-binding page and retries on success, and writes OK data into whichever
 * caches the server or config ask for. On failure it may show a toast and serve saved offline data
 * before calling the listener's onFailure.
 */
package com.evvenor.app.utils.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.user.BindMobileActivity_;
import com.evvenor.app.ui.user.LoginActivity_;
import com.evvenor.app.utils.AppUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestTask {

	public static final String REMOTEURL = "https://api.backend.example/appinvoke";
	Context mContext;
	/**
	 * In-memory page cache keyed by getCacheKey strings; it lives only as long as this instance
	 * and is emptied by clearPageCache.
	 */
	Map<String, Object> cache = new HashMap<String, Object>();
	/**
	 * Together with the two fields below, records the last call that passed the 500 ms repeat
	 * check in invoke.
	 */
	private String lastInvokeTask = null;
	private Object lastInvokeParam = null;
	private long lastInvokeTime = 0;
	/**
	 * Shared by showProcess's delayed runnable and hideProcess: if hideProcess clears it within
	 * 500 ms, the spinner is never shown at all.
	 */
	boolean needShowProcess = false;

	public RequestTask(Context context) {
		mContext = context;
	}

	/**
	 * Casts mContext to Activity, so the context must be one; the Handler is created inside
	 * runOnUiThread, so the delayed check also runs on the UI thread.
	 */
	private void showProcess() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				needShowProcess = true;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (needShowProcess)
							ViewHelper.showProcess(mContext, null);
					}
				}, 500);

			}
		});
	}

	/**
	 * Does nothing unless showProcess set the flag, so repeated calls from both onResponse's
	 * finally and onFailure dismiss only once.
	 */
	final void hideProcess() {
		if (needShowProcess) {
			needShowProcess = false;
			ViewHelper.dismissProcess(mContext);
		}
	}

	public void clearPageCache() {
		cache.clear();
	}

	/**
	 * Example: sid "abc", task "T", param "x" gives "_tbuf.abc.T." plus the Base64 of the param
	 * bytes. A null or empty param gives the bare prefix, which clearLocalCache(sid, task) removes
	 * as a prefix to drop every param variant.
	 */
	final String getCacheKey(String sid, String task, String param) {
		String key = "_tbuf." + sid + "." + task;
		if (param != null && !TextUtils.isEmpty(param))
			key = key + "." + Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
		return key;
	}

	/**
	 * Wraps the value as {"data": obj}, so a null result is stored as {} and still counts as a
	 * cache hit whose data is null.
	 */
	final void addToLocalCache(String key, Object obj) {
		JSONObject cache = new JSONObject();
		if (obj != null)
			cache.put("data", obj);
		SPUtils.put(mContext, key, cache.toJSONString());
	}

	private JSONObject getFromLocalCache(String key) {
		String json = (String) SPUtils.get(mContext, key);
		if (json != null)
			return JSONObject.parseObject(json);
		return null;
	}

	final void clearLocalCache(String key) {
		SPUtils.remove(mContext, key);
	}

	final void clearLocalCache(String sid, String task) {
		SPUtils.removeByPrefix(mContext, getCacheKey(sid, task, null));
	}

	public static void clearAllLocalCache(Context context) {
		SPUtils.clear(context);
	}

	public void invoke(String task, Object param, RequestListener listener) {
		invoke(task, param, listener, new InvokeConfig());
	}

	public void invoke(String task, Object param, boolean showFlag, RequestListener listener) {
		invoke(task, param, listener, new InvokeConfig().setShowProcessFlag(showFlag));
	}

	public void invoke(String task, Object param, boolean showFlag, RequestListener listener,
			boolean forceLoadFlag, boolean pageCache) {
		invoke(task, param, listener, new InvokeConfig().setForceRepeat(forceLoadFlag).setShowProcessFlag(showFlag)
				.setPageCacheAble(pageCache));
	}

	/**
	 * 调用webservice
	 * 
	 * @param task
	 *            接口地址
	 * @param param
	 *            参数
	 * @param listener
	 *            回调接口
	 */
	public void invoke(final String task, final Object param, final RequestListener listener,
			InvokeConfig invokeConfig) {
		if (invokeConfig == null)
			invokeConfig = new InvokeConfig();
		final InvokeConfig config = invokeConfig;
		// The call proceeds unless it repeats the last task with an equal param less than 500 ms
		// later. Example: the same call at t=0 and t=300 runs once and the second listener is
		// never called; at t=500 it runs again.
		if (config.isForceRepeat() || !task.equals(lastInvokeTask)
				|| (param == null ? lastInvokeParam != null : !param.equals(lastInvokeParam))
				|| (System.currentTimeMillis() - lastInvokeTime) >= 500) {
			lastInvokeTask = task;
			lastInvokeParam = param;
			lastInvokeTime = System.currentTimeMillis();
			final String sessionId = (String) SPUtils.get(mContext, "sessionId");
			// The key uses param.toString(), so params with the same string form share cache
			// entries.
			final String cacheKey = getCacheKey(sessionId, task, param == null ? null : param.toString());
			if (config.isPageCacheAble() && cache.containsKey(cacheKey)) {
				if (listener != null)
					listener.execute(new TaskData(cache.get(cacheKey)));
				return;
			}
			// Checked whatever the config says; entries are written only when a response carries
			// "cache": true.
			JSONObject cacheData = getFromLocalCache(cacheKey);
			if (cacheData != null) {
				Globals.log("cacheData:::" + task + ",result:" + cacheData.toJSONString());
				if (listener != null)
					listener.execute(new TaskData(cacheData.get("data")));
				return;
			}
			JSONObject reqParam = new JSONObject();
			reqParam.put("task", task);
			if (param != null) {
				reqParam.put("data", param);
			}
			if (!TextUtils.isEmpty(sessionId)) {
				reqParam.put("sid", sessionId);
			}
			reqParam.put("ver", AppUtils.getVersionCode(mContext));
			reqParam.put("dev", Globals.getDeviceID(mContext));
			reqParam.put("dtype", 1);
			if (!task.equals("LoginAction.checkLoginFlag"))
				Globals.log("===请求的参数:" + reqParam);
			String reqStr = SignHelper.createBody(reqParam);
			if (config.isShowProcessFlag())
				showProcess();
			RemoteHelper.doRequest(mContext, REMOTEURL, reqStr, new RemoteListener() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject result = SignHelper.parseResult(response);
						String sid = sessionId;
						// The server may send a different session id; it is stored, and the sync
						// cache keys below use the new sid.
						if (result.containsKey("sid") && !result.getString("sid").equals(sessionId)) {// 更新session
							SPUtils.put(mContext, "sessionId", (String) result.getString("sid"));
							sid = result.getString("sid");
						}
						String code = result.getString("success");
						// After login, RESULT_OK re-invokes with the same arguments; any other
						// result finishes the calling activity.
						if ("NEEDLOGIN".equals(code)) {// 需要登录
							ViewHelper.openPage(mContext, LoginActivity_.class, 1, null, null,
									new ActivityResultHandler() {

										@Override
										public void execute(Context context, int requestCode, int resultCode, Intent data) {
											Globals.log("======resultCode:::" + resultCode);
											if (resultCode == Activity.RESULT_OK) {
												invoke(task, param, listener, config);
											} else {
												((Activity) mContext).finish();
											}
										}
									});
						} else if ("NEEDMOBILE".equals(code)) {// 需要绑定手机号码
							ViewHelper.openPage(mContext, BindMobileActivity_.class, 1, "notes", "请先绑定手机号码",
									new ActivityResultHandler() {

										@Override
										public void execute(Context context, int requestCode, int resultCode, Intent data) {
											if (resultCode == Activity.RESULT_OK) {
												invoke(task, param, listener, config);
											} else {
												((Activity) mContext).finish();
											}
										}
									});
						} else if ("OK".equals(code)) {
							final Object res = result.get("data");
							if (!task.equals("LoginAction.checkLoginFlag"))
								Globals.log("===请参接口：" + task + ", 返回数据:" + res);
							// getBoolean may return null; Boolean.TRUE.equals treats a missing
							// flag as false.
							if (Boolean.TRUE.equals((Boolean) result.getBoolean("cache"))) {
								addToLocalCache(cacheKey, res);
							}
							// Null or empty-string results go into neither the page cache nor the
							// offline cache.
							if (config.isPageCacheAble() && res != null && !res.equals("")) {
								cache.put(cacheKey, res);
							}
							if (config.isOfflineAble() && res != null && !res.equals("")) {// 加入离线缓存
								JSONObject cacheData = new JSONObject();
								cacheData.put("data", res);
								SPUtils.put(mContext, "o." + task, cacheData.toJSONString());
							}
							// For each sync item, a null key clears every cached param variant of
							// the "reg" task, otherwise only that one key. The ids are then
							// acknowledged to the server.
							if (result.containsKey("_sync") && !result.getJSONArray("_sync").isEmpty()) {
								JSONArray array = result.getJSONArray("_sync");
								JSONArray keys = new JSONArray();
								for (JSONObject item : (List<JSONObject>) (Object) array) {
									if (item.getString("key") == null) {
										clearLocalCache(sid, item.getString("reg"));
									} else {
										clearLocalCache(getCacheKey(sid, item.getString("reg"), item.getString("key")));
									}
									keys.add(item.getString("id"));
								}
								if (!keys.isEmpty()) {// 清除本地缓存
									Globals.log("=====即将清除本地缓存:" + keys);
									// The original listener gets res only from this
									// acknowledgement's execute callback, forced past the repeat
									// check.
									invoke("AppCacheAction.afterClientRefresh", keys, new RequestListener() {

										/**
										 * 实现回调函数
										 */
										@Override
										public void execute(TaskData taskData) {
											// 调用原始回调函数
											if (listener != null)
												listener.execute(new TaskData(res));
										}
									}, new InvokeConfig().setForceRepeat(true).setShowProcessFlag(
											config.isShowProcessFlag()));
									// Returns so the listener is not also called directly below.
									return;
								}
							}
							if (listener != null)
								listener.execute(new TaskData(res));
						} else if ("FAIL".equals(code)) {
							String error = result.getString("error");
							Globals.log("===请参接口：" + task + ", 返回数据:" + result);
							// Calls the anonymous onFailure, so a FAIL code takes the same path as
							// a transport failure, including the offline fallback.
							onFailure(TextUtils.isEmpty(error) ? "调用服务接口出错" : error);
						} else {
							// Unknown codes reach the catch below and are reported as a processing
							// error.
							throw new Exception("未知结果代码" + code);
						}
					} catch (Exception e) {
						// A parse failure reported with this exact message gets its own
						// user-facing text instead of the generic one.
						if ("Parse result error!".equals(e.getMessage())) {
							onFailure("哎哟，网络和节操一起掉了，捡起来试试？");
							return;
						}
						Globals.log("--->" + e.getMessage());
						onFailure("处理返回结果数据时出错");
						Globals.log(e);
					} finally {
						// Runs for every outcome; hideProcess's flag keeps the extra call made by
						// onFailure harmless.
						hideProcess();
					}
				}

				@Override
				public void onFailure(String errorMessage) {
					hideProcess();
					Globals.log("===请求失败：" + errorMessage);
					if (config.isShowError()) {
						ToastHelper.showError(mContext, errorMessage);
					}
					// Offline data saved by an earlier offlineAble call is delivered at most once,
					// guarded by isOfflineCalled; onFailure is still called afterwards.
					String tmp = (String) SPUtils.get(mContext, "o." + task);
					if (tmp != null && !tmp.equals("")) {// 加载离线数据
						try {
							JSONObject data = JSONObject.parseObject(tmp);
							if (listener != null && !listener.isOfflineCalled()) {
								listener.onOffline(new TaskData(data.get("data")));
							}
						} catch (Exception e) {
							Globals.log(e);
						}

					}
					if (listener != null)
						listener.onFailure(errorMessage);
				}
			});
		}
	}

}
