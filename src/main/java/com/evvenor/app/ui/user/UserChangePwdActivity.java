/*
 * Changes the login password. The old-password field appears only when the "haspwd" extra is true
 * or missing, and the new-password field always appears. Save sends the trimmed values to
 * "UserAction.updatePwd" and finishes with RESULT_OK when the listener runs. The lines are added
 * through mAdapter from BaseFormActivity.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.BaseFormActivity;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 用户修改登录密码页面
 * 
 */
public class UserChangePwdActivity extends BaseFormActivity {

	private EditTextWithDel mOldPassword;
	private EditTextWithDel mNewPassword;

	@Override
	public Object getTitleBar() {
		return "修改密码";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getBooleanExtra defaults to true, so the old-password line is left out only when the
		// caller passes false explicitly.
		if (Boolean.TRUE.equals(getIntent().getBooleanExtra("haspwd", true))) {
			mOldPassword = new EditTextWithDel(this);
			mOldPassword.setForPassword();
			mAdapter.add(new LineViewData().addMiddle(mOldPassword)
					.setLabel("原密码").setAlign(Gravity.LEFT));
		}
		mNewPassword = new EditTextWithDel(this);
		mAdapter.add(new LineViewData().addMiddle(mNewPassword).setLabel("新密码")
				.setAlign(Gravity.LEFT));

	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("save", "提交") };
	}

	@Override
	public boolean onAction(String key, SysEvent event) {
		if (key.equals("save")) {
			JSONObject params = new JSONObject();

			// mOldPassword stays null when its line was skipped, so the "oldPwd" key is left out
			// of the request entirely. mNewPassword is always created in onCreate.
			if (mOldPassword != null) {
				// trim strips surrounding whitespace, so " abc " is sent as "abc", and an empty
				// field is sent as an empty string.
				params.put("oldPwd", mOldPassword.getText().toString().trim());
			}
			if (mNewPassword != null) {
				params.put("newPwd", mNewPassword.getText().toString().trim());
			}

			mRequestTask.invoke("UserAction.updatePwd", params,
					new RequestListener() {
						@Override
						public void execute(TaskData resultData) {
							ViewHelper.finish(UserChangePwdActivity.this,
									RESULT_OK, null, null);
						}
					});

		}
		return super.onAction(key, event);
	}

}
