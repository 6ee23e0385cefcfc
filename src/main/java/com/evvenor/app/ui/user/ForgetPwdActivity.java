/*
 * Password recovery screen: the user enters a mobile number, requests an SMS code, and submits
 * number and code for a server check. Requesting a code starts a 30-step countdown on mHandler
 * that keeps the send button disabled. A content observer watches the SMS provider and fills the
 * code field from the newest inbox message. The server reply picks the next screen, then this one
 * finishes. The observer is registered in buildComponent and removed in onDestroy.
 */
package com.evvenor.app.ui.user;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseHeadActivity implements
		View.OnClickListener {

	@Override
	public Object getTitleBar() {
		return "找回密码";
	}

	/**
	 * Number captured when a code is requested and sent by sendSmsCode; nextSetup re-reads the
	 * field, so the submitted number may differ.
	 */
	private String mMobile;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		addToContentView(R.layout.activity_userfind);
		buildComponent();
	}

	EditText mMobileEditText;
	EditText mVerifyEditText;
	TextView mVerifyTextView;

	Button mSubmitButton;

	/**
	 * Must run after addToContentView, since every findViewById here needs the inflated layout.
	 */
	private void buildComponent() {
		mMobileEditText = (EditText) findViewById(R.id.user_mobile);
		mVerifyEditText = (EditText) findViewById(R.id.user_verify_code);
		mVerifyTextView = (TextView) findViewById(R.id.verify_sendbtn);

		mSubmitButton = (Button) findViewById(2131296561);

		mVerifyTextView.setOnClickListener(this);
		findViewById(R.id.user_submit).setOnClickListener(this);

		// 监听收到的短信，自动填入验证码
		mContentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				Cursor cursor = getContentResolver().query(
						Uri.parse("content://sms/inbox"), new String[] { "_id",
								"address", "body" }, null, null, "_id desc");
				// Rows are sorted by "_id desc", so only the newest inbox message is examined.
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						cursor.getInt(0);
						// Column 2 is "body" in the projection, so this holds the message text,
						// not a phone number.
						String mobile = cursor.getString(2);
						cursor.close();
						if (!TextUtils.isEmpty(mobile) && mobile.contains("示例")) {
							// Takes the first digit run, e.g. a body "... 4821, valid 5 min" fills
							// "4821".
							Pattern pattern = Pattern.compile("\\d+");// 匹配数字
							Matcher matcher = pattern.matcher(mobile);
							if (matcher.find()) {
								mVerifyEditText.setText(matcher.group(0));
							}
						}
					}
				}
			};
		};
		// notifyForDescendants is true, so changes under child URIs such as the inbox also trigger
		// onChange.
		getContentResolver().registerContentObserver(SMS_URI, true,
				mContentObserver);
	}

	int mTimepiece;

	public static final Uri SMS_URI = Uri.parse("content://sms");

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.verify_sendbtn: {
			mMobile = getEditTextStr(mMobileEditText);
			if (TextUtils.isEmpty(mMobile)) {
				mMobileEditText.setError("请输入手机号码");
				break;
			}

			if (!Globals.isMobile(mMobile)) {
				mMobileEditText.setError("请输入正确的手机号码");
				break;
			}
			// A disabled button means a countdown is running, so repeated taps neither restart it
			// nor resend a code.
			if (mVerifyTextView.isEnabled()) {
				mTimepiece = 30;
				mVerifyTextView.setEnabled(false);
				mVerifyTextView.setText("重新获取 " + mTimepiece);

				// The first tick runs at once and drops 30 to 29, then one tick per 1000 ms until
				// 0.
				mHandler.sendEmptyMessage(1);
				sendSmsCode();
			}
			break;
		}

		case R.id.user_submit: {
			nextSetup();
			break;
		}
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				--mTimepiece;

				if (mTimepiece <= 0) {
					mVerifyTextView.setText("重新获取");
					mVerifyTextView.setEnabled(true);
					mTimepiece = 30;

					// Clears any tick still queued, so the countdown cannot continue after being
					// reset.
					mHandler.removeMessages(1);
				} else {
					mVerifyTextView.setText("重新获取 " + mTimepiece);
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	};

	private void sendSmsCode() {
		JSONObject reqData = new JSONObject();
		reqData.put("mobile", mMobile);

		// The reply is ignored; the countdown runs whether or not sending succeeds.
		mRequestTask.invoke("SmsAction.sendVcode", reqData,
				new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
					}
				});
	}

	private void nextSetup() {
		String mobile = getEditTextStr(mMobileEditText);
		if (TextUtils.isEmpty(mobile)) {
			mMobileEditText.setError("请输入手机号码");
			return;
		}
		if (!Globals.isMobile(mobile)) {
			mMobileEditText.setError("请输入正确的手机号码");
			return;
		}

		String vcode = getEditTextStr(mVerifyEditText);
		if (TextUtils.isEmpty(vcode)) {
			mVerifyEditText.setError("请输入验证码");
			return;
		}

		JSONObject reqData = new JSONObject();
		reqData.put("mobile", mobile);
		reqData.put("vcode", vcode);

		mRequestTask.invoke("UserAction.forgetPwdForCheckMobile", reqData,
				new RequestListener() {
					@Override
					public void execute(TaskData taskData) {

						String str = (String) taskData.getData();
						// Only the exact reply "needCard" leads to SecondActivity; any other
						// value, including null, leads to ThirdActivity.
						if ("needCard".equals(str)) {
							startActivity(new Intent(mActivity,
									SecondActivity.class));
						} else {
							startActivity(new Intent(mActivity,
									ThirdActivity.class));
						}
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy before buildComponent created the observer.
		if (mContentObserver != null) {
			getContentResolver().unregisterContentObserver(mContentObserver);
		}
		super.onDestroy();
	}

	private ContentObserver mContentObserver;
}
