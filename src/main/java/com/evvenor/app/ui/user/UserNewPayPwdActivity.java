/*
 * Lets the user set a six-digit payment password, entered twice, and submits it through
 * UserAction.savePayPwd. When the launching intent lacks a true credited extra, the form also asks
 * for real name and ID number. Whether those fields exist later decides whether they are validated
 * and sent. On success the page finishes with RESULT_OK.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 创建支付密码
 */
public class UserNewPayPwdActivity extends BaseFormActivity2 {
	private EditTextWithDel mPayPwdFielda;

	private EditTextWithDel mPayPwdFieldb;

	private EditTextWithDel mCreditNameField;

	private EditTextWithDel mCreditNoField;

	@Override
	public Object getTitleBar() {
		return "设置支付密码";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("save", "提交") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to false, so an intent without this extra shows the identity fields.
		boolean credited = getIntent().getBooleanExtra("credited", false);

		mPayPwdFielda = new EditTextWithDel(this);
		mPayPwdFielda.setInputTypeForNum().setForPassword();
		mPayPwdFielda.setHint("6位数字");

		mPayPwdFieldb = new EditTextWithDel(this);
		mPayPwdFieldb.setInputTypeForNum().setForPassword();
		mPayPwdFieldb.setHint("6位数字");

		this.addLine(new LineViewData().setLabel("支付密码").addMiddle(mPayPwdFielda).setAlign(Gravity.LEFT));
		this.addLine(new LineViewData().setLabel("确认密码").addMiddle(mPayPwdFieldb).setAlign(Gravity.LEFT));

		// These two fields stay null when credited is true, and onAction tests mCreditNameField
		// for null to tell which form was built.
		if (!credited) {
			mCreditNameField = new EditTextWithDel(this);
			mCreditNoField = new EditTextWithDel(this);

			this.addLine(new SpaceLineView(this, new SpaceLineViewData().setTxt("您未进行实名认证，为了保障您的帐户安全您需要提供以下真实信息")));
			this.addLine(new LineViewData().addMiddle(mCreditNameField).setLabel("真实姓名").setAlign(Gravity.LEFT));
			this.addLine(new LineViewData().addMiddle(mCreditNoField).setLabel("身份证号").setAlign(Gravity.LEFT));
		}
	}

	@Override
	public boolean onAction(String id, SysEvent event) {
		if (id.equals("save")) {
			String ap = "" + mPayPwdFielda.getEditableText();
			String bp = "" + mPayPwdFieldb.getEditableText();
			// The whole text must be exactly six digits: 123456 passes, while 12345 or 12345a
			// fail.
			if (TextUtils.isEmpty(ap) || !ap.matches("\\d{6}")) {
				this.showError("密码不能为空，且只能为6位数字");
				return true;
			}
			// This comparison runs only after the first entry has passed the format check, so a
			// mismatch message never hides a format error.
			if (!ap.equals(bp)) {
				this.showError("两次密码不一致");
				return true;
			}

			// Left null when the identity fields were not built, so the request then carries a
			// null name and cardno.
			String name = null, cardno = null;
			if (mCreditNameField != null) {
				name = "" + mCreditNameField.getEditableText();
				cardno = "" + mCreditNoField.getEditableText();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cardno)) {
					this.showError("必需填写真实姓名与身份证号");
					return true;
				}
			}

			JSONObject obj = new JSONObject();
			obj.put("pwd", ap);
			obj.put("name", name);
			obj.put("cardno", cardno);

			// The page closes with RESULT_OK only from this success listener, which tells the
			// caller that the password was set.
			mRequestTask.invoke("UserAction.savePayPwd", obj, new RequestListener() {
				@Override
				public void execute(TaskData data) {
					ViewHelper.finish(UserNewPayPwdActivity.this, Activity.RESULT_OK, null, null);
				}
			});
		}
		return super.onAction(id, event);
	}
}
