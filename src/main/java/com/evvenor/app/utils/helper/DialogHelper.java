/*
 * Shows a confirmation dialog titled "提示" with a message and two buttons via MyDialog.Builder,
 * using "取消"/"确定" when a label is null. One listener serves both buttons, so it must check which
 * button fired. The OnDialogListener overload wraps its listener so that only a positive click
 * calls execute.
 */
package com.evvenor.app.utils.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.evvenor.app.app.OnDialogListener;
import com.evvenor.app.utils.dialog.MyDialog;

public class DialogHelper {
	
	/**
	 * 默认提示请求对话框
	 *
	 * @param context
	 * @param message
	 * @param holdAction
	 * @param listener
     */
	public static void showTipDialog(Context context, String message, String holdAction, final OnDialogListener listener) {
		// The wrapper dismisses the dialog whichever button is pressed.
		showTipDialog(context, message, holdAction, new PositiveClickListener(listener));
	}

	public static void showTipDialog(Context context, String message, String holdAction, DialogInterface.OnClickListener listener) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		// The cancel label is fixed in this overload; the five-argument overload lets the caller
		// change it.
		builder.setNegativeButton("取消", listener);
		builder.setPositiveButton(holdAction == null ? "确定" : holdAction, listener);
		builder.create().show();
	}

	public static void showTipDialog(Context context, String message, String cancelAction, String holdAction, DialogInterface.OnClickListener listener) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton(cancelAction == null ? "取消" : cancelAction, listener);
		builder.setPositiveButton(holdAction == null ? "确定" : holdAction, listener);
		builder.create().show();
	}

	static final class PositiveClickListener implements DialogInterface.OnClickListener {
		final OnDialogListener listener;

		PositiveClickListener(OnDialogListener listener) {

			this.listener = listener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();

			// A negative click only dismisses the dialog; execute is skipped.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				listener.execute();
			}
		}
	}
}
