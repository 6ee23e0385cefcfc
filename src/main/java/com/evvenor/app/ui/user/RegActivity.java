/*
 * Registers a new account by mobile number. The user enters a nickname and mobile, requests an SMS
 * code, then enters the code and a password, accepts the terms and submits. Requesting a code
 * disables the button and starts a 30-second countdown driven by mHandler; a failed send sets
 * isRepeatFlag, which the countdown reads to end early. A content observer on the SMS provider
 * copies a code from the newest inbox message into the code field. A successful registration logs
 * in with the same mobile and password, posts "finishLogin", closes the screen, then loads user
 * data and signs in to chat.
 */
package com.evvenor.app.ui.user;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.chat.LencloudMsgHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.command.ActionHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity extends BaseHeadActivity implements View.OnClickListener {
    public static final String PARAMS_FOGETPWD = "FORGET_PWD";

    EditText mOtherNameEditText;
    EditText mMobileEditText;
    EditText mPwdEditText;
    EditText mVerifyEditText;
    ImageView mPwdImageView;
    TextView mVerifyTextView;
    Button mSubmitButton;
    CheckBox mCheckBox;

    private ContentObserver mContentObserver;
    /**
     * The observer is registered with notifyForDescendants true, so changes under child URIs such
     * as the inbox also call onChange.
     */
    public static final Uri SMS_URI = Uri.parse("content://sms");

    /**
     * Set when the code request fails and read by the countdown on its next tick to end early;
     * cleared when a new request starts or succeeds.
     */
    boolean isRepeatFlag = false;

    /**
     * Seconds left on the resend countdown; starts at 30 and drops by one per handler tick.
     */
    int mTimepiece;
    /**
     * Captured when the code is requested and reused by register, so edits to the mobile field
     * after that point are not sent.
     */
    String mMobile;
    private String mOtherName;

    @Override
    public Object getTitleBar() {
        return "注册";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToContentView(R.layout.activity_reg);
        buildComponent();
    }

    private void buildComponent() {
        mOtherNameEditText = (EditText)findViewById(R.id.nichengText);
        mMobileEditText = (EditText)findViewById(R.id.mobileEditText);
        mPwdEditText = (EditText)findViewById(R.id.pwdEditText);
        mVerifyEditText = (EditText)findViewById(R.id.verifyEditText);
        mPwdImageView = (ImageView)findViewById(R.id.pwdImageView);
        mVerifyTextView = (TextView)findViewById(R.id.verifyButton);
        this.mCheckBox = (CheckBox)findViewById(R.id.checkBox);
        // Tapping the checkbox also opens the terms page through the "_open_url" action.
        this.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                params.put("title", "使用条款和隐私政策");
                params.put("url", "http://app.vendor.example/wx/agreement.html");
                ActionHelper.processAction(mActivity, "_open_url", params);
            }
        });
        mSubmitButton = (Button)findViewById(R.id.submitButton);

        mPwdImageView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mVerifyTextView.setOnClickListener(this);

        // Fills in the verification code from the newest incoming SMS
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Sorted by _id descending, so moveToFirst lands on the newest message; column 2
                // is its body.
                Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox") , new String[]{"_id", "address", "body"},null,null, "_id desc");
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        cursor.getInt(0);
                        String content = cursor.getString(2);
                        cursor.close();
                        if (!TextUtils.isEmpty(content)) {
                            // Only messages containing the fixed keyword are used, and the first
                            // run of digits becomes the code; for example a body "... 482913,
                            // valid 5 minutes" yields "482913".
                            if(content.contains("嘉仁")){
                                String regex="\\d+";
                                Pattern p = Pattern.compile(regex);
                                Matcher m = p.matcher(content);
                                if(m.find()){
                                    String code=m.group(0);//获取第一组一个符合的记录
                                    mVerifyEditText.setText(code);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        };
        // Paired with the unregister in onDestroy.
        getContentResolver().registerContentObserver(SMS_URI, true, mContentObserver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verifyButton:
                // The nickname is checked first; an empty one stops before the mobile is
                // validated.
                mOtherName = getEditTextStr(mOtherNameEditText);
                if (TextUtils.isEmpty(mOtherName)) {
                    mOtherNameEditText.setError("请输入您要使用的昵称");
                    return;
                }
                mMobile = getEditTextStr(mMobileEditText);
                if (TextUtils.isEmpty(mMobile)) {
                    mMobileEditText.setError("请输入手机号码");
                } else if(!Globals.isMobile(mMobile)){
                    mMobileEditText.setError("请输入正确的手机号码");
                } else if (mVerifyTextView.isEnabled()){
                    isRepeatFlag = false;
                    mVerifyTextView.setEnabled(false);
                    mTimepiece = 30;
                    mVerifyTextView.setText("重新获取 " + mTimepiece);
                    // The first tick runs right away and lowers the count from 30 to 29; later
                    // ticks follow once per second.
                    mHandler.sendEmptyMessage(1);
                    sendSmsCode();
                }
                break;
            case R.id.pwdImageView:
                // Selected means the password is shown in plain text; the first tap on an
                // unselected icon unmasks it, the next masks it again.
                if (view.isSelected()) {
                    mPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPwdEditText.setTransformationMethod(null);
                }
                // Changing the transformation method moves the cursor, so it is put back after the
                // last character.
                mPwdEditText.setSelection(getEditTextStr(mPwdEditText).length());
                view.setSelected(!view.isSelected());
                break;
            case R.id.submitButton:
                register();
                break;
        }
    }

    private void sendSmsCode() {
        JSONObject params = new JSONObject();
        params.put("mobile", mMobile);
        mRequestTask.invoke("LoginAction.SendCreateCountVcode", params, false, new RequestListener(){

            @Override
            public void onFailure(String statusCode) {
                // Lets the countdown re-enable the button on its next tick instead of making the
                // user wait out the 30 seconds.
                isRepeatFlag = true;
            }

            @Override
            public void execute(TaskData taskData) {
                isRepeatFlag = false;
            }
        });
    }

    private void register() {
        // Checks run in order: code, password present, length, terms accepted; the first failure
        // stops submission.
        final String verifyCode = getEditTextStr(mVerifyEditText);
        if (TextUtils.isEmpty(verifyCode)) {
            mVerifyEditText.setError("请输入验证码");
            return;
        }
        final String pwd = getEditTextStr(mPwdEditText);
        if (TextUtils.isEmpty(pwd)) {
            mPwdEditText.setError("请输入密码");
        } else if (pwd.trim().length() < 6) {
            showError("密码不能小于6位数");
        } else if(!this.mCheckBox.isChecked()) {
            showError("请先阅读并使用条款。");
        }else {
            JSONObject params = new JSONObject();
            params.put("mobile", mMobile);
            params.put("nickName", mOtherName);
            params.put("vcode", verifyCode);
            // The same encoded value is sent as both pwd and pwd2, since the form has a single
            // password field.
            params.put("pwd", SignHelper.encodeStr(pwd));
            params.put("pwd2", SignHelper.encodeStr(pwd));
            mRequestTask.invoke("LoginAction.doRegister", params, new RequestListener(){

                @Override
                public void execute(TaskData taskData) {
                    showToast("注册成功。");
                    // The raw password is passed because login encodes it itself.
                    login(mMobile, pwd);
                }
            });
        }
    }

    final void login(final String userId, final String pwd) {
        // Locally cached request data is cleared before logging in.
        RequestTask.clearAllLocalCache(RegActivity.this);
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("pwd", SignHelper.encodeStr(pwd));
        mRequestTask.invoke("LoginAction.doLogin", params, new RequestListener() {

            @Override
            public void execute(TaskData taskData) {
                // With null data nothing happens and the screen stays open.
                if (taskData.getData() != null) {
                    // "needsettings" opens the settings page instead of the success toast; both
                    // branches then post finishLogin and close this screen.
                    if(((JSONObject)taskData.getData()).getBooleanValue("needsettings")) {
                        ViewHelper.openPage(mActivity, UserSettingActivity.class);
                    } else {
                        showToast("登录成功");
                    }
                    SysEventHelper.postAll("finishLogin", new SysEvent());
                    ViewHelper.finish(RegActivity.this, RESULT_OK, null, null);
                    mRequestTask.invoke("UserAction.getUserData", null, new RequestListener() {

                        @Override
                        public void execute(TaskData taskData) {
                            if (taskData.getData() != null) {
                                // User data is stored before the chat login because that call
                                // reads the id back through Globals.getUserId.
                                Globals.setUserData((JSONObject) taskData.getData(), mActivity);
                                LencloudMsgHelper.loginLencloud(mActivity, "" + Globals.getUserId(mActivity));
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Countdown tick for message 1. Example: starting at 30, ticks show 29, 28 and so on once per
     * second; the tick that reaches 0 restores the label, re-enables the button and resets the
     * count to 30.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mTimepiece --;
                if (mTimepiece <= 0) {
                    mVerifyTextView.setText("重新获取");
                    mVerifyTextView.setEnabled(true);
                    mTimepiece = 30;
                    // Also drops any tick still queued, so the countdown stops cleanly.
                    mHandler.removeMessages(1);
                }else {
                    mVerifyTextView.setText("重新获取 " + mTimepiece);
                    // Read after the label update, so a failed send ends the countdown within
                    // about one second.
                    if (isRepeatFlag){
                        mVerifyTextView.setText("重新获取");
                        mVerifyTextView.setEnabled(true);
                        mTimepiece = 30;
                        mHandler.removeMessages(1);
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
                }
            }
        };
    };

    @Override
    protected void onDestroy() {
        // Guards the case where buildComponent never created the observer.
        if(mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
        }
        super.onDestroy();
    }
}
