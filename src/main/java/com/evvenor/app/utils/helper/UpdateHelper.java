/*
 * Asks the server about a newer version. When the reply has a download url, it offers the update
 * in a tip dialog, and the dialog's confirm button opens UpgradeDialog with that url.
 */
package com.evvenor.app.utils.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.OnDialogListener;
import com.evvenor.app.ui.dialog.UpgradeDialog;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;

/**
 * 版本升级检查
 */
public class UpdateHelper {

	/**
	 * 向服务端查询是否有新版本(请求中带有当前版本号)，有新版本时提示，立即更新时下载并安装；
	 * 手动检查时显示进度与出错信息，并在已是最新版本时提示
	 *
	 * @param activity
	 * @param manual 是否为用户手动检查
	 */
	public static void checkRegrade(final Activity activity, final boolean manual) {
		new RequestTask(activity).invoke("SysPropAction.checkVersion", null, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				final JSONObject version = (JSONObject) taskData.getData();
				// A null reply or one without a url means there is no update; only a manual check
				// says so.
				if (version == null || TextUtils.isEmpty(version.getString("url"))) {
					if (manual)
						ToastHelper.showToast(activity, "当前已是最新版本");
					return;
				}
				// No dialog is shown on an activity that is already finishing when the reply
				// arrives.
				if (activity.isFinishing())
					return;
				// Example: versionName "2.1" with content "fixes" gives "发现新版本V2.1\nfixes"; a null
				// name or empty content drops its part.
				final String message = "发现新版本" + (version.getString("versionName") == null ? "" : "V" + version.getString("versionName"))
						+ (TextUtils.isEmpty(version.getString("content")) ? "" : "\n" + version.getString("content"));
				DialogHelper.showTipDialog(activity, message, "立即更新", new OnDialogListener() {
					@Override
					public void execute() {
						new UpgradeDialog(activity, message, version.getString("url")).show();
					}
				});
			}
		}, new InvokeConfig().setShowProcessFlag(manual).setShowError(manual));
	}
}
