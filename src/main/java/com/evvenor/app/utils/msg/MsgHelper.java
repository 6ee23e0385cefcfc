package com.evvenor.app.utils.msg;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示消息
 */
public class MsgHelper {

	/**
	 * 弹出提示消息
	 *
	 * @param context
	 * @param title 标题
	 * @param icon 图标资源，可为null
	 * @param msg 消息内容
	 */
	public static void openMsgPage(Context context, String title, Integer icon, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		if (icon != null)
			builder.setIcon(icon);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", null);
		builder.show();
	}
}
