/*
 * Shows a MyDialog with a title, a message and cancel and confirm buttons. Cancel only dismisses;
 * confirm dismisses and then calls the listener.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.evvenor.app.utils.dialog.MyDialog;

/**
 * 确认对话框：标题、内容、取消和确定
 */
public class StaticDialog {

	public static void showDialog(Activity activity, String title, String msg, final OnConfirmListener listener) {
		MyDialog.Builder builder = new MyDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog closes before onConfirm runs. The listener is called without a null
				// check, so callers must pass one.
				listener.onConfirm();
			}
		});
		builder.create().show();
	}
}
