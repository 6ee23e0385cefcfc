/*
 * Reads and writes one private SharedPreferences file. put picks the typed setter from the value's
 * runtime type. Every write ends with commit, so the value is stored before the method returns.
 */
package com.evvenor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences）
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 按值的类型保存
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object == null) {
			editor.remove(key);
		} else {
			// Any other type, such as a Double or a JSON object, is stored as its toString text
			// and reads back as a String.
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	public static Object get(Context context, String key) {
		// Returns the value as stored, or null when the key is absent; the caller does the cast.
		return getSp(context).getAll().get(key);
	}

	/**
	 * 按默认值的类型读取
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		Object value = get(context, key);
		// The default is used only when the key is missing; a stored value of another type comes
		// back unchanged.
		return value == null ? defaultObject : value;
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}

	public static void removeByPrefix(Context context, String prefix) {
		SharedPreferences sp = getSp(context);
		SharedPreferences.Editor editor = sp.edit();
		// All matching keys are removed through one editor and committed once.
		for (String key : sp.getAll().keySet()) {
			if (key.startsWith(prefix))
				editor.remove(key);
		}
		editor.commit();
	}

	public static void clear(Context context) {
		getSp(context).edit().clear().commit();
	}
}
