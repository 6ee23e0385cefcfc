/*
 * Security-settings screen with four rows: mobile binding, real-name verification, login password
 * and payment password. resetData requests the current settings and keeps the JSON reply in model,
 * then fills each row's value text. Tapping a row routes its action string through onAction, which
 * opens the matching page or dialog. When that page returns RESULT_OK, the settings are reloaded
 * so the rows show the new state. Row taps are passed straight to the base class until the first
 * reply has arrived.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.PayPwdDialogCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.helper.UserCreditHelper;
import com.evvenor.app.utils.helper.UserCreditHelper.AfterSubjectCreditCallback;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class UserSecSettingActivity extends BaseFormActivity2 {
	/**
	 * Stays null until the first settings reply arrives; onAction checks it before reading any
	 * field.
	 */
	JSONObject model = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first string is the row id that setLineData targets; the action string is what
		// onAction compares against.
		this.addLine(new LineViewData("mobile").setLabel("绑定手机号").setAction("domobile"));
		this.addLine(new LineViewData("realcredit").setLabel("实名认证").setAction("dorealcredit"));
		this.addLine(new LineViewData("getpwd").setLabel("登录密码").setAction("dogetpwd"));
		this.addLine(new LineViewData("paypwd").setLabel("支付密码").setAction("dopaypwd"));

		// Initial load; the same call repeats after every successful sub-page so the rows stay
		// current.
		this.resetData();
	}

	@Override
	public Object getTitleBar() {
		return "安全设置";
	}

	/**
	 * The request is asynchronous, so model and the row texts change only inside the listener,
	 * replacing the previous reply as a whole.
	 */
	final void resetData() {
		this.mRequestTask.invoke("UserAction.getUserSecSetting", null, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				model = (JSONObject) data.getData();

				// A null or empty number shows the unbound placeholder; otherwise the number
				// itself is shown.
				setLineData("mobile", TextUtils.isEmpty(model.getString("mobile")) ? "未绑定" : model.getString("mobile"));
				setLineData("realcredit", model.getString("authStatusText"));
				// A missing key reads as false in fastjson, so the row shows the unset
				// placeholder.
				setLineData("getpwd", model.getBooleanValue("haspwd") ? "" : "未设置");
				setLineData("paypwd", model.getBooleanValue("haspaypwd") ? "" : "未设置");
			}
		});
	}

	@Override
	public boolean onAction(String action, SysEvent evt) {
		// settings not loaded yet
		if (model == null) {
			return super.onAction(action, evt);
		}
		if (action.equals("dorealcredit")) {
			if (model != null) {
				UserCreditHelper.checkAndDoCredit(UserSecSettingActivity.this, new AfterSubjectCreditCallback() {

					@Override
					public void execute() {
						resetData();
					}

				});
			}
		} else if (action.equals("domobile")) {
			// With no bound number this opens the bind page with no extras; otherwise the unbind
			// page receives the current number under "mobile".
			if (TextUtils.isEmpty(model.getString("mobile"))) {
				ViewHelper.openPage(UserSecSettingActivity.this, UserBindActivity.class, 1, null, null,
						new ActivityResultHandler() {
							@Override
							public void execute(Context context, int requestCode, int resultCode, Intent data) {
								if (resultCode == Activity.RESULT_OK) {
									resetData();
									showToast("绑定成功");
								}
							}

						});
			} else {
				ViewHelper.openPage(UserSecSettingActivity.this, UserUnBindActivity.class, 1, "mobile", model.getString("mobile"),
						new ActivityResultHandler() {
							@Override
							public void execute(Context context, int requestCode, int resultCode, Intent data) {
								if (resultCode == Activity.RESULT_OK) {
									resetData();
									showToast("绑定成功");
								}
							}
						});
			}
		} else if (action.equals("dogetpwd")) {
			ViewHelper.openPage(UserSecSettingActivity.this, UserChangePwdActivity.class, 1, "haspwd",
					model.getBooleanValue("haspwd"), new ActivityResultHandler() {
						@Override
						public void execute(Context context, int requestCode, int resultCode, Intent data) {
							if (resultCode == Activity.RESULT_OK) {
								resetData();
								showToast("修改成功");
							}
						}
					});
		} else if (action.equals("dopaypwd")) {
			// With a payment password already set, the user first enters it in a dialog and the
			// typed text is passed on as "oldpwd".
			if (model.getBooleanValue("haspaypwd")) {
				DialogHelper.inputPayPwd(UserSecSettingActivity.this, new PayPwdDialogCallback() {
					@Override
					public void afterInput(String text) {
						ViewHelper.openPage(UserSecSettingActivity.this, UserChangePayPwdActivity.class, 1, "oldpwd", text,
								new ActivityResultHandler() {
									@Override
									public void execute(Context context, int requestCode, int resultCode, Intent data) {
										if (resultCode == Activity.RESULT_OK) {
											showToast("保存成功");
											resetData();
										}
									}
								});
					}
				});
			} else {
				// Only an authStatus of exactly 3 counts as credited; a missing key reads as 0, so
				// it gives false.
				boolean credited = model.getIntValue("authStatus") == 3;
				ViewHelper.openPage(UserSecSettingActivity.this, UserNewPayPwdActivity.class, 1, "credited", credited,
						new ActivityResultHandler() {
							@Override
							public void execute(Context context, int requestCode, int resultCode, Intent data) {
								if (resultCode == Activity.RESULT_OK) {
									showToast("保存成功");
									resetData();
								}
							}
						});
			}
		}

		// Reached after every branch, so the base class sees each action even when a page was
		// opened here.
		return super.onAction(action, evt);
	}
}
