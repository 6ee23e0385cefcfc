/*
 * Reads and writes single values in the application's default SharedPreferences through the
 * Context passed to the constructor. Each put, remove and removeByPrefix call commits its change
 * synchronously before it returns. Each call looks up the default preferences again, so this
 * object keeps no values of its own. CacheKey gathers the key strings used with these methods. The
 * two notify getters read the same keys that CacheKey names.
 */
package com.evvenor.app.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * 本地数据管理器
 *
 */
@SuppressLint("CommitPrefEdits")
public class LocalData {
	/**
	 * Used only to reach the default preferences, so the same store is shared by every LocalData
	 * instance built on the same application.
	 */
	private Context mContext;

	public LocalData(Context context) {
		this.mContext = context;
	}

	public void putString(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();
	}

	/**
	 * A missing key reads as the empty string, never null.
	 */
	public String getString(String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, "");
	}

	public String getString(String key, String defautl) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, defautl);
	}

	public void putInt(String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defautl) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(key, defautl);
	}

	public void putLong(String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defautl) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(key, defautl);
	}

	/**
	 * Defaults to true, so a key that was never written reads as switched on; isVibrateNotify
	 * follows the same rule.
	 */
	public boolean isVoiceNotify() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("isVoiceNotify", true);
	}

	public boolean isVibrateNotify() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("isVibrateNotify", true);
	}

	public void putBoolean(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defautl) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, defautl);
	}

	// 清除本地数据
	public boolean remove(String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove(key).commit();
	}

	/**
	 * Removes every key that starts with prefix, all in one editor with a single commit, and
	 * returns how many keys matched. For example, prefix "lat" over the keys latitude, longitude
	 * and address removes 1 key and returns 1. An empty prefix matches every key.
	 */
	public int removeByPrefix(String prefix) {
		int count = 0;
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mContext);
		Map<String, ?> keys = p.getAll();
		// Removals gather in this editor and only take effect at the commit after the loop, so the
		// loop walks the entries as they stood before any removal.
		SharedPreferences.Editor editor = p.edit();
		for (String key : keys.keySet()) {
			if (key.startsWith(prefix)) {
				editor.remove(key);
				count++;
			}
		}
		editor.commit();
		return count;
	}

	/**
	 * 安装、启动等信息的缓存key
	 *
	 */
	public static class CacheKey {
		public static final String _splashinited = "_splashinited";
		public static final String newAct = "_newact";// 活动中心最新时间缓存
		public static final String userid = "userid";
		public static final String username = "username";

		public static final String isVoiceNotify = "isVoiceNotify";
		public static final String isVibrateNotify = "isVibrateNotify";


		// 定位数据
		public static final String latitude = "latitude";
		public static final String longitude = "longitude";
		public static final String address = "address";

		//城市数据
		public static final String selectCity="select_city";
	}

}
