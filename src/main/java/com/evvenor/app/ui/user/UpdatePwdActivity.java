/*
 * Changes the signed-in user's password and then forces a fresh login. After both fields are
 * checked as non-empty, the old and new passwords go to the update action. Only success of that
 * action triggers a logout request. When the logout succeeds, a toast is shown, cached user data
 * is cleared, the login screen opens and this one closes. Two eye icons switch each field between
 * masked and plain text, independently of each other.
 */
package com.evvenor.app.ui.user;

import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_update_pwd)
public class UpdatePwdActivity extends BaseActivity {
	
	@ViewById(R.id.oldEditText) EditText mOldEditText;
	@ViewById(R.id.newEditText) EditText mNewEditText;
	
	@Click({R.id.newPasswordVisibleImageView,R.id.oldPasswordVisibleImageView,R.id.registerButton})
	void onClick(View v) {
		switch (v.getId()) {
		// An empty field is reported by toast rather than as a field error, and no request is
		// sent.
		case R.id.registerButton://提交修改
			String old = getEditTextStr(mOldEditText);
			if (TextUtils.isEmpty(old)) {
				showToastError("请输入你原来的密码");
			} else {
				String newpwd = getEditTextStr(mNewEditText);
				if (TextUtils.isEmpty(newpwd)) {
					showToastError("请输入新密码");
				} else {
					JSONObject data = new JSONObject();
					data.put("oldPwd", old);
					data.put("newPwd", newpwd);
					mRequestTask.invoke("UserAction.updatePwd", data, new RequestListener() {
						@Override
						public void execute(TaskData taskData) {
							//修改成功，跳转到登录界面，需要重新登录  
							/*是否显示加载框*/
							mRequestTask.invoke("LoginAction.loginOut", null,false,new RequestListener(){
								@Override
								public void execute(TaskData taskData) {
									showToast("修改成功。");
									Globals.clearUserCache(mActivity);
									LoginActivity_.intent(mActivity).start();
									finish();
								}
							});
							
						}
					});
				}
			}
			
			break;
		case R.id.oldPasswordVisibleImageView:
			// Selected means this field is shown in plain text; a tap masks it again, otherwise
			// unmasks it, then moves the cursor to the end and flips the state.
			if (v.isSelected()) {
				mOldEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				mOldEditText.setTransformationMethod(null);
			}
			mOldEditText.setSelection(getEditTextStr(mOldEditText).length());
			v.setSelected(!v.isSelected());
			break;
		case R.id.newPasswordVisibleImageView:
			if (v.isSelected()) {
				mNewEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				mNewEditText.setTransformationMethod(null);
			}
			mNewEditText.setSelection(getEditTextStr(mNewEditText).length());
			v.setSelected(!v.isSelected());
			break;
		default:
			break;
		}
	}
}
