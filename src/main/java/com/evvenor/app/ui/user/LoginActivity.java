/*
 * Login screen with two paths: mobile number plus SMS verification code, or account plus password.
 * Both paths end in LoginListener. It stores the returned user id, fetches the user data, resets
 * the chat client and closes the screen with RESULT_OK. The register and bind-mobile screens are
 * started for result with request code 1, and onResult also closes this screen when they report
 * success. The other buttons open password pages or just finish.
 */
package com.evvenor.app.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.chat.LencloudMsgHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 登录
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewById(R.id.mobile) EditText mMobileEditText;
	@ViewById(R.id.verify) EditText mVerifyEditText;
	@ViewById(R.id.btn_verify) Button mVerifyButton;
	@ViewById(R.id.title_view) TextView mTitleTextView;
	@ViewById(R.id.tv_agree) TextView mAgreeTextView;
	@ViewById(R.id.password) EditText mPasswordEditText;
	@ViewById(R.id.login_form_forget_pwd) LinearLayout mForgetPwdLinearLayout;
	@ViewById(R.id.pwd) EditText mPwdEditText;
	@ViewById(R.id.btnCancel) Button mCancelButton;
	@ViewById(R.id.dologin_form) RelativeLayout mDoLoginRelativeLayout;
	@ViewById(R.id.account) EditText mAccountEditText;

	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("登录");
	}

	/**
	 * One handler serves every listed view. Any id not matched in the switch (back, back image,
	 * cancel) falls to default and finishes the activity.
	 */
	@Click({R.id.btn_back, R.id.pwd_visibility_ctrl_img, R.id.upd_pwd, R.id.forget_pwd, R.id.tv_register,
			R.id.tv_find_pwd, R.id.bind_mobile, R.id.back_img, R.id.btnCancel, R.id.login_tv, R.id.btn_verify})
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv:
			login();
			break;
		case R.id.btn_verify:
			sendVcode();
			break;
		case R.id.pwd_visibility_ctrl_img:
			// The icon's selected state tracks whether the password is visible: selected means
			// plain text. A click while selected restores masking, and then the flag flips.
			if (v.isSelected()) {
				mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				mPasswordEditText.setTransformationMethod(null);
			}
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text.
			mPasswordEditText.setSelection(getEditTextStr(mPasswordEditText).length());
			v.setSelected(!v.isSelected());
			break;
		case R.id.tv_register:
			RegisterActivity_.intent(this).startForResult(1);
			break;
		case R.id.forget_pwd:
		case R.id.tv_find_pwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.upd_pwd:
			UpdatePwdActivity_.intent(this).start();
			break;
		case R.id.bind_mobile:
			BindMobileActivity_.intent(this).startForResult(1);
			break;
		default:// 取消、返回
			finish();
			break;
		}
	}

	/**
	 * 手机号码加密码登录，或手机号码加验证码登录
	 */
	private void login() {
		// The mobile field picks the path. Any non-empty mobile means code login, and the account
		// and password fields are ignored even if they are filled.
		String mobile = getEditTextStr(mMobileEditText);
		if (!TextUtils.isEmpty(mobile)) {
			String vcode = getEditTextStr(mVerifyEditText);
			if (TextUtils.isEmpty(vcode)) {
				mVerifyEditText.setError("请输入验证码");
				return;
			}
			JSONObject params = new JSONObject();
			params.put("userId", mobile);
			params.put("vcode", vcode);
			mRequestTask.invoke("LoginAction.doLogin", params, new LoginListener());
			return;
		}
		String account = getEditTextStr(mAccountEditText);
		if (TextUtils.isEmpty(account)) {
			mAccountEditText.setError("请输入您的手机号码");
			return;
		}
		String pwd = getEditTextStr(mPasswordEditText);
		if (TextUtils.isEmpty(pwd)) {
			mPasswordEditText.setError("请输入密码");
			return;
		}
		// Password login goes through the Globals helper rather than a direct invoke, but it ends
		// in the same listener.
		Globals.doLogin(mRequestTask, account, pwd, new LoginListener());
	}

	private void sendVcode() {
		String mobile = getEditTextStr(mMobileEditText);
		if (!Globals.isMobile(mobile)) {
			mMobileEditText.setError("请输入您的手机号码格式有误");
			return;
		}
		JSONObject params = new JSONObject();
		params.put("mobile", mobile);
		// The button is disabled before the request so it cannot be pressed twice. It is
		// re-enabled only in onFailure, so after a successful send it stays disabled while this
		// screen lives.
		mVerifyButton.setEnabled(false);
		mRequestTask.invoke("LoginAction.sendDefaultVcode", params, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				showToast("验证码已发送");
			}

			@Override
			public void onFailure(String errorMsg) {
				mVerifyButton.setEnabled(true);
			}
		}, new InvokeConfig().setShowProcessFlag(false));
	}

	/**
	 * Shared success handler for both login paths. It expects the response data to be a JSON
	 * object holding userId.
	 */
	class LoginListener extends RequestListener {
		@Override
		public void execute(TaskData taskData) {
			JSONObject obj = (JSONObject) taskData.getData();
			// The user id is saved before the second request is sent.
			SPUtils.put(mActivity, "USERID", obj.getLongValue("userId"));
			// The user data request is chained inside the first callback. The screen closes only
			// in this inner success callback, after both requests have succeeded.
			mRequestTask.invoke("UserAction.getUserData", null, new RequestListener() {
				@Override
				public void execute(TaskData taskData) {
					Globals.setUserData((JSONObject) taskData.getData(), mActivity);
					LencloudMsgHelper.resetCurrentMsgClient(mActivity);// 打开该用户的聊天客户端
					showToast("登录成功");
					ViewHelper.finish(LoginActivity.this, RESULT_OK, null, null);
				}
			});
		}
	}

	/**
	 * Register and bind-mobile both use request code 1, so this one handler covers both. Any
	 * result code other than the two checked leaves the login screen open.
	 */
	@OnActivityResult(1)
	void onResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK || resultCode == 12) {// 注册、绑定手机后已登录
			LencloudMsgHelper.resetCurrentMsgClient(this);
			ViewHelper.finish(this, RESULT_OK, null, null);
		}
	}
}
