/*
 * Static helpers that build and show the app's dialogs and popups. showReplyTipDialog turns an
 * Action array into tappable labels inside a PopupWindow anchored to a view. The tip, menu, reply
 * and activity-tip helpers construct and show MyDialog, MenuDialog, ReplyDialog and
 * ActivityTipDialog. inputPayPwd first asks the server whether a payment password exists, then
 * either opens the pay-password dialog at once or offers to set one first.
 */
package com.evvenor.app.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.dialog.ActivityTipDialog;
import com.evvenor.app.ui.user.UserNewPayPwdActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

@SuppressLint("NewApi")
public class DialogHelper {

	/**
	 * Adds one label per action, showing the action's icon at its start and its text, with the
	 * action string as tag, and puts a 1-pixel black bar between neighbours, so n actions give n
	 * labels and n-1 bars. A tap reports the action string and the label to clicked, with args
	 * always null, then dismisses the popup.
	 */
	public static void showReplyTipDialog(final Context context, View view,
			final com.evvenor.app.app.vo.Action[] actions,
			final OnReplyBtnClicked clicked) {
		// Declared final so each label's click listener can dismiss it.
		final PopupWindow pw = new PopupWindow(context);
		final LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.inflater_reply_tip_layout, null);
		int length = actions.length;
		for (int i = 0; i < length; i++) {
			final com.evvenor.app.app.vo.Action action = actions[i];
			final TextView textView = new TextView(context);
			LinearLayout.LayoutParams param1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			textView.setTextAppearance(context,
					R.style.selectionDialogTextStyle);
			textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					action.getIcon(), 0, 0, 0);
			textView.setText(action.getText());
			textView.setTag(action.getAction());
			textView.setPadding(10, 2, 10, 2);
			textView.setBackgroundResource(R.drawable.white_touchtheme_bg);
			textView.setCompoundDrawablePadding(2);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clicked.onClick(action.getAction(), textView,null);
					pw.dismiss();
				}
			});
			root.addView(textView, param1);
			// one-pixel separator between neighbouring actions
			if (i + 1 != length) {
				LinearLayout.LayoutParams param2 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				ImageView w = new ImageView(context);
				w.setBackgroundColor(context.getResources().getColor(
						R.color.black));
				w.setLayoutParams(param1);
				param2.width = 1;
				param2.setMargins(5, 3, 5, 3);
				root.addView(w, param2);
			}
		}
		pw.setContentView(root);
		// PopupWindow needs a background drawable for outside touches to dismiss it; the empty
		// BitmapDrawable supplies one that draws nothing.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// Width grows with the action count: 3 actions give 3 × 65 = 195 dp.
		pw.setWidth(DensityUtils.dp2px(context, length * 65));
		pw.setHeight(DensityUtils.dp2px(context, 40));
		pw.setAnimationStyle(R.style.pw_search_style);
		// The negative y offset lifts the popup 50 px from its usual spot below the anchor.
		pw.showAsDropDown(view, 0, -50);
	}

	public static void showMenuDialog(Context context, JSONArray array,
			MenuDialog.OnMenuItemClickListener listener) {
		MenuDialog dialog = new MenuDialog(context, array, listener);
		dialog.show();
	}

	public static void showTipDialog(Context context, String message,
			String okButton, final DialogOkCallback callback) {
		// Either button dismisses the dialog; only the positive one runs callback.
		showTipDialog(context, message, okButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					callback.execute();
				}
			}
		});
	}

	/**
	 * The same listener serves both buttons, so it must tell them apart by which. It must also
	 * dismiss the dialog itself, because MyDialog's buttons only forward the click. A null
	 * okButton falls back to the fixed default label.
	 */
	public static void showTipDialog(Context context, String message,
			String okButton, DialogInterface.OnClickListener listener) {
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", listener);
		builder.setPositiveButton(null == okButton ? "确定" : okButton, listener);
		builder.create().show();
	}

	/**
	 * The pay-password dialog opens at once if a password exists. Otherwise a tip offers to open
	 * UserNewPayPwdActivity, passing the reply's credited value. The dialog opens only if that
	 * page returns RESULT_OK; the tip's negative button opens nothing.
	 */
	public static void inputPayPwd(final Context context,
			final PayPwdDialogCallback callback) {
		RequestTask requestTask = new RequestTask(context);
		requestTask.invoke("UserAction.hasPayPwd", null, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				final JSONObject obj = (JSONObject) taskData.getData();
				// fastjson's getBooleanValue yields false for a missing key, so a reply without
				// flag takes the set-password path.
				if (!obj.getBooleanValue("flag")) {
					DialogHelper.showTipDialog(context, "您尝未设置支付密码，是否继续？",
							"设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ViewHelper.openPage(context,
												UserNewPayPwdActivity.class, 1,
												"credited",
												obj.getBoolean("credited"),
												new ActivityResultHandler() {
													@Override
													public void execute(
															Context context,
															int requestCode,
															int resultCode,
															Intent data) {
														if (resultCode == Activity.RESULT_OK) {
															// Uses the context handed to the result handler, not
															// the one captured from the outer call.
															openInputPayPwdDialog(
																	context,
																	callback);
														}
													}
												});
									}
								}
							});

				} else {
					openInputPayPwdDialog(context, callback);
				}
			}
		});

	}

	static void openInputPayPwdDialog(Context context,
			PayPwdDialogCallback callback) {
		PayDialog.Builder builder = new PayDialog.Builder(context, callback);
		builder.create().show();
	}

	public static void showReplyDialog(Context context,String hintMsg,OnReplySend callback){
		ReplyDialog dialog=new ReplyDialog(context,hintMsg,callback);
		dialog.show();
	}
	
	public static void showActivityTipDialog(Context context) {
		ActivityTipDialog dialog=new ActivityTipDialog(context);
		dialog.show();
	}

}
