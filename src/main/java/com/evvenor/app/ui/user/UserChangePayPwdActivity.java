/*
 * Sets a new payment password from two numeric password fields. The input is checked locally, then
 * the new password and the "oldpwd" intent extra are sent to "UserAction.changePayPwd". The
 * activity finishes with RESULT_OK when the listener runs.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class UserChangePayPwdActivity extends BaseFormActivity2 {

	private EditTextWithDel mPayPwdFielda, mPayPwdFieldb;

	@Override
	public Object getTitleBar() {
		return "修改支付密码";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("save", "提交") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPayPwdFielda = new EditTextWithDel(this)
				.setInputTypeForNum().setForPassword();
		// Both fields use number input with password masking, which matches the six-digit rule
		// checked on save.
		mPayPwdFielda.setHint("6位数字");

		mPayPwdFieldb = new EditTextWithDel(this)
				.setInputTypeForNum().setForPassword();
		mPayPwdFieldb.setHint("6位数字");

		addLine(new LineViewData().setLabel("新支付密码").addMiddle(mPayPwdFielda)
				.setAlign(Gravity.LEFT));

		addLine(new LineViewData().setLabel("确认密码").addMiddle(mPayPwdFieldb)
				.setAlign(Gravity.LEFT));
	}

	@Override
	public boolean onAction(String key, SysEvent event) {
		if (key.equals("save")) {
			String pwda = mPayPwdFielda.getEditableText() + "";
			String pwdb = mPayPwdFieldb.getEditableText() + "";

			// matches requires the whole string to fit, so "123456" passes while "12345" and
			// "1234567" fail. Returning true ends handling here and skips super.onAction.
			if (TextUtils.isEmpty(pwda) || !pwda.matches("\\d{6}")) {
				showError("密码不能为空，且只能为6位数字");
				return true;
			}

			// Only the first entry is checked against the pattern; the second passes only if it is
			// identical to the first.
			if (!pwda.equals(pwdb)) {
				showError("两次密码不一致");
				return true;
			}

			JSONObject params = new JSONObject();
			// The old password comes from the previous screen through the intent; it is null if
			// that extra was not set.
			params.put("oldpwd", getIntent().getStringExtra("oldpwd"));
			params.put("pwd", pwda);

			mRequestTask.invoke("UserAction.changePayPwd", params,
					new RequestListener() {
						@Override
						public void execute(TaskData resultData) {
							ViewHelper.finish(UserChangePayPwdActivity.this, RESULT_OK,
									null, null);
						}
					});
		}

		return super.onAction(key, event);
	}

}
