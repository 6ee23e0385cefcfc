/*
 * Collects a phone number and an SMS code and submits them to bind the number, with both server
 * actions taken from extras and login-bind defaults used when they are absent. Optional JSON user
 * data from the caller is merged with the number and code, and its type is forwarded when a code
 * is requested. Like VerifyMobileActivity, it watches the SMS store to fill in a received code and
 * runs a 30-second resend countdown on mHandler. On success it returns RESULT_OK to the caller and
 * closes.
 */
package com.evvenor.app.ui.user;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号码
 *
 */
@EActivity(R.layout.activity_bind_mobile)
public class BindMobileActivity extends BaseActivity {

    public static final String PARAMS_USER_DATA = "USER_DATA";
    public static final String PARAMS_FETCH_CODE = "FETCH_CODE";
    public static final String PARAMS_SUBMIT = "SUBMIT_ACTION";

    /**
     * Observing this parent SMS URI with descendants enabled also reports changes made under the
     * inbox.
     */
    public static final Uri SMS_URI = Uri.parse("content://sms");

    /**
     * Optional JSON object string, and when it is absent submit builds the request from the number
     * and code alone.
     */
    @Extra(PARAMS_USER_DATA)
    String mUserData;

    /**
     * Action used to request a code, and when it is empty or missing sendSmsCode falls back to the
     * third-party account action.
     */
    @Extra(PARAMS_FETCH_CODE)
    String mCodeAction;
    /**
     * Action used to submit, and when it is empty or missing submit falls back to the login bind
     * action.
     */
    @Extra(PARAMS_SUBMIT)
    String mSubmitAction;

    @ViewById(R.id.bind_title_tv)
    TextView mBindTitleTextView;
    @ViewById(R.id.mobile_et)
    EditText mMobileEditText;
    @ViewById(R.id.verify_et)
    EditText mVerifyEditText;
    @ViewById(R.id.verify_btn)
    Button mVerifyButton;

    private ContentObserver mContentObserver;

    /**
     * Filled from the type field of the user data during submit.
     */
    private int mLoginType;
    private String mMobile;

    @AfterViews
    void buildComponent(){
        //设置内容变化监听器
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Changes reported as this observer's own are skipped, and any other change
                // re-reads the newest inbox message.
                if(!selfChange){
                    // Any failure while querying or parsing is logged, and the code field is left
                    // as it was.
                    try{
                        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),new String[]{"_id","address","body"}, null, null, "_id desc");
                        if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()){
                            return;
                        } // if
                        long id = cursor.getInt(0);
                        final String content = cursor.getString(2);
                        cursor.close();
                        if (TextUtils.isEmpty(content)) {
                            return;
                        } // if
                        // The same rule as in VerifyMobileActivity applies: the first digit run of
                        // a message containing the marker text becomes the code.
                        if (content.contains("美聚App")) {
                            Pattern p = Pattern.compile("\\d+");
                            Matcher m = p.matcher(content);
                            if (m.find()) {
                                mVerifyEditText.setText(m.group(0));
                            } // if
                        } // if
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
        };
        //注册短信内容监听
        getContentResolver().registerContentObserver(SMS_URI,true,mContentObserver);

        mBindTitleTextView.setText("绑定手机号码");
    }

    @Click({R.id.submit_btn, R.id.verify_btn})
    void onClick(View view){
        switch (view.getId()){
            case R.id.submit_btn:
                submit();
                break;
            case R.id.verify_btn:
                fetchCode();
                break;
        }
    }

    /**
     * 提交验证信息
     */
    private void submit() {
        // The number and then the code are validated, and each failure marks its own field and
        // stops before any request is sent.
        mMobile = this.getEditTextStr(this.mMobileEditText);
        if (TextUtils.isEmpty(mMobile)) {
            this.mMobileEditText.setError("请输入您的手机号码");
            return;
        } else if (!Globals.isMobile(mMobile)) {
            this.mMobileEditText.setError("请输入您的手机号码格式有误");
            return;
        } // if
        final String vCode = this.getEditTextStr(this.mVerifyEditText);
        if (TextUtils.isEmpty(vCode)) {
            this.mVerifyEditText.setError("请输入验证码");
            return;
        } // if

        JSONObject userData;
        String data = this.mUserData;
        // A missing payload, or one that parses to null, starts an empty object, and only a parsed
        // one supplies the type stored in mLoginType.
        if (data == null || ((userData = JSON.parseObject(data)) == null)) {
            userData = new JSONObject();
        } else {
            mLoginType = userData.getIntValue("type");
        } // if

        // The entered values overwrite any mobile or vcode keys already present in the user data.
        userData.put("mobile", mMobile);
        userData.put("vcode", vCode);

        String submitAction = "LoginAction.bindMobile";
        if (!TextUtils.isEmpty(mSubmitAction)) {
            submitAction = mSubmitAction;
        } // if

        // The whole user data object is sent, not just the number and code.
        mRequestTask.invoke(submitAction, userData, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                Intent intent = new Intent();
                // The result Intent is empty, so the caller only learns that binding succeeded.
                setResult(RESULT_OK, intent);
                finish();
                showToast("保存成功。");
            } // execute
        });
    }

    /**
     * 30秒倒计时
     */
    int mTimepiece;
    /**
     * Set by a failed code request so that the countdown ends at its next tick.
     */
    boolean isRepeatFlag = false;
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers the count by one and re-posts itself after a second, so from 30 the
            // button reads 29, 28 and so on until it is re-enabled at zero.
            if(msg.what == 1){
                mTimepiece--;
                if(mTimepiece<=0){
                    mVerifyButton.setText("重新获取");
                    mVerifyButton.setEnabled(true);
                    mTimepiece = 30;
                    mHandler.removeMessages(1);
                }else{
                    mVerifyButton.setText("重新获取 "+mTimepiece);
                    if(isRepeatFlag){
                        mVerifyButton.setText("重新获取");
                        mVerifyButton.setEnabled(true);
                        mTimepiece = 30;
                        mHandler.removeMessages(1);
                    }else{
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };
    /**
     * 获取验证码
     */
    private void fetchCode() {
        // The number is validated before the button state is checked, so an invalid entry never
        // starts the countdown.
        mMobile = getEditTextStr(mMobileEditText);
        if (TextUtils.isEmpty(mMobile)) {
            this.mMobileEditText.setError("请输入您的手机号码");
            return;
        } else if (!Globals.isMobile(mMobile)) {
            this.mMobileEditText.setError("请输入您的手机号码格式有误");
            return;
        } // if
        // The button is enabled only when no countdown is running.
        if(mVerifyButton.isEnabled()){
            isRepeatFlag = false;
            mVerifyButton.setEnabled(false);
            mTimepiece = 30;
            mVerifyButton.setText("重新获取 " + mTimepiece);
            mHandler.sendEmptyMessage(1);
            sendSmsCode();
        } // if
    }

    private void sendSmsCode(){
        JSONObject params = new JSONObject();
        params.put("mobile", mMobile);

        // mUserData is parsed again on each request, and when parsing yields null the type is left
        // out of the parameters.
        JSONObject userData = JSON.parseObject(mUserData);
        if(userData != null){
            params.put("type", userData.getIntValue("type"));
        } // if
        String action = "LoginAction.SendThirdCreateCountVcode";
        if (!TextUtils.isEmpty(mCodeAction)) {
            action = mCodeAction;
        } // if
        // Runs without a progress indicator, and the callbacks only toggle isRepeatFlag.
        mRequestTask.invoke(action, params, new RequestListener() {
            @Override
            public void onFailure(String error) {
                isRepeatFlag = true;
            }

            @Override
            public void execute(TaskData taskData) {
                isRepeatFlag = false;
            }

        }, new InvokeConfig().setShowProcessFlag(false));
    }

    @Override
    protected void onDestroy() {
        //反注册Observer
        getContentResolver().unregisterContentObserver(mContentObserver);
        super.onDestroy();
    }
}
