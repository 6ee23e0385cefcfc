/*
 * Gates a callback on identity verification. The server's security settings decide whether the
 * callback runs at once; otherwise the credit page opens for a result, and the callback waits on
 * that page's outcome.
 */
package com.evvenor.app.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.user.UserCreditActivity;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 实名认证：已认证(authStatus为3)时直接执行回调，否则打开实名认证页面，提交认证资料后再执行回调
 */
public class UserCreditHelper {

	/**
	 * Passing null is allowed, since every call is guarded.
	 */
	public interface AfterSubjectCreditCallback {
		void execute();
	}

	public static void checkAndDoCredit(final Activity activity, final AfterSubjectCreditCallback callback) {
		new RequestTask(activity).invoke("UserAction.getUserSecSetting", null, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (((JSONObject) taskData.getData()).getIntValue("authStatus") == 3) {
					if (callback != null)
						callback.execute();
					return;
				}
				// Request code 1. Only RESULT_OK runs the callback, so leaving the page without
				// confirming does nothing.
				ViewHelper.openPage(activity, UserCreditActivity.class, 1, null, null, new ActivityResultHandler() {
					@Override
					public void execute(Context context, int requestCode, int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK && callback != null)
							callback.execute();
					}
				});
			}
		});
	}
}
