package com.evvenor.app.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEventHelper;

import java.io.Serializable;

/**
 * 页面与界面辅助工具
 */
public class ViewHelper {

	private static void putExtra(Intent intent, String name, Object value) {
		if (name == null || value == null)
			return;
		if (value instanceof String)
			intent.putExtra(name, (String) value);
		else if (value instanceof Integer)
			intent.putExtra(name, (Integer) value);
		else if (value instanceof Long)
			intent.putExtra(name, (Long) value);
		else if (value instanceof Boolean)
			intent.putExtra(name, (Boolean) value);
		else if (value instanceof Serializable)
			intent.putExtra(name, (Serializable) value);
		else
			intent.putExtra(name, value.toString());
	}

	/**
	 * 打开页面，页面返回时调用onResult
	 */
	public static void openPage(Context context, Class<?> cls, int requestCode, String extraName, Object extraValue,
			ActivityResultHandler onResult) {
		Intent intent = new Intent(context, cls);
		putExtra(intent, extraName, extraValue);
		if (onResult != null)
			SysEventHelper.onActivityResult(context, requestCode, onResult);
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, requestCode);
		else
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 设置返回结果并关闭页面
	 */
	public static void finish(Activity activity, int resultCode, String extraName, Object extraValue) {
		Intent intent = new Intent();
		putExtra(intent, extraName, extraValue);
		activity.setResult(resultCode, intent);
		activity.finish();
	}

	public static void showProcess(Context context, String msg) {
		if (context instanceof BaseActivity && !((Activity) context).isFinishing())
			((BaseActivity) context).showProgressDialog(msg);
	}

	public static void dismissProcess(Context context) {
		if (context instanceof BaseActivity)
			((BaseActivity) context).dismissProgressDialog();
	}
}
