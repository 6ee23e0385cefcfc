/*
 * Lets a user sign up with a mobile number, an SMS code and a password. Requesting a code checks
 * the number, stores it in mMobile, starts a one-second countdown on mHandler that keeps the code
 * button disabled, and sends the code request. If that request fails, isRepeatFlag is set and the
 * next tick ends the countdown early. A content observer, set up after the views are bound and
 * unregistered in onDestroy, fills the code field from the newest inbox SMS. Registration sends
 * mMobile, then logs in with the same credentials, stores the returned user id and finishes with a
 * result code.
 */
package com.evvenor.app.ui.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
	
	@ViewById(R.id.accountEditText) EditText mAccountEditText;
	@ViewById(R.id.verifyEditText) EditText mVerifyEditText;
	@ViewById(R.id.passwordEditText) EditText mPwdEditText;
	@ViewById(R.id.verifyButton) Button mVerifyButton;
	@ViewById(R.id.agreeTextView) TextView mAgreeTextView;
	
	/**
	 * Seconds left before the code button is enabled again; it is reset to 30 whenever the
	 * countdown ends.
	 */
	int mTimepiece;
	private ContentObserver mContentObserver;
	
	@Click({R.id.verifyButton,R.id.registerButton,R.id.passwordVisibleImageView,R.id.agreeTextView})
	void OnClick(View v) {
		switch (v.getId()) {
		case R.id.verifyButton://获取验证码
			fetchCode();
			break;
		case R.id.registerButton://注册
			register();
			break;
		case R.id.passwordVisibleImageView://显示或隐藏密码
			// The selected state means the password is shown in plain text, so tapping a selected
			// icon masks it again and tapping an unselected one unmasks it.
			if (v.isSelected()) {
				mPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				mPwdEditText.setTransformationMethod(null);
			}
			// Puts the cursor after the last character once the display mode has changed.
			mPwdEditText.setSelection(getEditTextStr(mPwdEditText).length());
			v.setSelected(!v.isSelected());
			break;
		case R.id.agreeTextView://用户协议
			AgreeActivity_.intent(mActivity).start();
			break;
		default:
			break;
		}
	}
	
	@AfterViews
	void buildComponent() {
		mContentObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				ContentResolver cr = getContentResolver();
				// Sorting by _id in descending order makes the first row the newest message.
				Cursor cursor = cr.query(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "body" }, null, null, "_id desc");
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {// 第一条为最新信息
					long _id = cursor.getInt(0);
					String body = cursor.getString(2);
					cursor.close();
					// Only a message containing the marker text is used, and its first run of
					// digits becomes the code; for example, a body holding "... 4821 ..." fills in
					// 4821.
					if (!TextUtils.isEmpty(body) && body.contains("美聚App")) {
						Pattern pattern = Pattern.compile("\\d+");
						Matcher matcher = pattern.matcher(body);
						if (matcher.find()) {
							mVerifyEditText.setText(matcher.group(0));
						}
					}
				}
			}
		};
		getContentResolver().registerContentObserver(SMS_URI, true, mContentObserver);
		
		String text = "注册美聚账号代表你已同意《美聚使用条款及隐私协定》";
		String mid = "《";
		// Colours everything from the opening 《 to the end of the sentence white, so only the
		// agreement title stands out.
		mAgreeTextView.setText(Globals.createSpannableText(text, text.indexOf(mid), text.length(), getResources().getColor(android.R.color.white)));
	}
	
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(mContentObserver);
		super.onDestroy();
	}
	
	/**
	 * Set only in fetchCode, so register sends the number captured at the last code request, or
	 * null if no code was ever requested.
	 */
	String mMobile;
	//申请验证码
	private void fetchCode() {
		mMobile = getEditTextStr(mAccountEditText);
		if (TextUtils.isEmpty(mMobile)) {
			mAccountEditText.setError("请输入您的手机号码");
		} else if (!Globals.isMobile(mMobile)) {
			mAccountEditText.setError("请输入您的手机号码格式有误");
		} else {
			// A disabled button means a countdown is already running, so repeated taps neither
			// restart it nor send another request.
			if (mVerifyButton.isEnabled()) {
				isRepeatFlag = false;
				mVerifyButton.setEnabled(false);
				mTimepiece = 30;
				mVerifyButton.setText("重新获取 " + mTimepiece);
				// The first message is handled at once and lowers the count to 29 straight away,
				// so the button comes back about 29 seconds after the tap.
				mHandler.sendEmptyMessage(1);
				sendSmsCode();// 发送请求
			}
		}
	}
	
	//申请验证码
	private void sendSmsCode() {
		JSONObject data = new JSONObject();
		data.put("mobile", mMobile);
		mRequestTask.invoke("LoginAction.SendCreateCountVcode", data, new RequestListener() {
			
			@Override
			public void onFailure(String errorMsg) {
				// Lets the next countdown tick stop early and enable the button again, so the user
				// can retry.
				isRepeatFlag = true;
			}
			
			@Override
			public void execute(TaskData taskData) {
				isRepeatFlag = false;
			}
		}, new InvokeConfig().setShowProcessFlag(false));
	}
	
	
    /**
     * 标记是否重复了
     */
    boolean isRepeatFlag = false;
	//时间控件
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				mTimepiece--;
				// At zero the countdown ends: the label is restored, the button is enabled and any
				// pending tick is cleared.
				if (mTimepiece <= 0) {
					mVerifyButton.setText("重新获取");
					mVerifyButton.setEnabled(true);
					mTimepiece = 30;
					mHandler.removeMessages(1);
				} else {
					mVerifyButton.setText("重新获取 " + mTimepiece);
					/**
					 * 标记是否重复了
					 */
                    if (isRepeatFlag) {
						mVerifyButton.setText("重新获取");
						mVerifyButton.setEnabled(true);
						mTimepiece = 30;
						mHandler.removeMessages(1);
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
				}
			}
		};
	};
	
	//注册
	private void register() {
		String vCode = getEditTextStr(mVerifyEditText);
		if (TextUtils.isEmpty(vCode)) {
			mVerifyEditText.setError("请输入验证码");
		} else {
			final String pwd = getEditTextStr(mPwdEditText);
			if (TextUtils.isEmpty(pwd)) {
				mPwdEditText.setError("请输入密码");
			} else if (pwd.trim().length() < 6) {
				mPwdEditText.setError("密码不能小于6位数");
			} else {
				JSONObject data = new JSONObject();
				data.put("mobile", mMobile);
				data.put("vcode", vCode);
				//密码加密
				data.put("pwd", SignHelper.encodeStr(pwd));
				//提交后台
				mRequestTask.invoke("LoginAction.doRegister", data, new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						showToast("注册成功。");
						//拿着手机号码直接去登录一下
						Globals.doLogin(mRequestTask, mMobile, pwd, new RequestListener() {
							@Override
							public void execute(TaskData taskData) {
								// If the response carries no data, the screen stays open.
								if(taskData.getData()!=null) {
									JSONObject obj = (JSONObject) taskData.getData();
									long uid = obj.getLongValue("userId");
									SPUtils.put(mActivity, "USERID", uid);
									Intent it = new Intent();
									setResult(12,it);
									finish();
								 }
							}
						});
					}
				});
			}
		}
	}
}
