/*
 * Confirms the user's currently bound phone number with an SMS code before letting them bind a new
 * one. On setup it masks the stored number for display and watches the SMS store so that a newly
 * received code fills itself in. The fetch button requests a code and starts a 30-second countdown
 * driven by mHandler, which the callbacks in sendSmsCode can cut short through isRepeatFlag. After
 * a successful check it opens BindMobileActivity with the actions for sending a code and binding
 * the new number.
 */
package com.evvenor.app.ui.settings;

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

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.user.BindMobileActivity_;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 校验绑定手机号码
 */
@EActivity(R.layout.activity_verify_ac)
public class VerifyMobileActivity extends BaseActivity {

    @ViewById(R.id.mobile_tv)
    TextView mMobileTextView;

    @ViewById(R.id.code_et)
    EditText mCodeEditText;
    @ViewById(R.id.fetch_code_btn)
    Button mVerifyButton;

    /**
     * Created in buildComponent and unregistered in onDestroy, so both calls act on the same
     * instance.
     */
    private ContentObserver mContentObserver;

    private String mMobile;
    private String mVerifyCode;


    @AfterViews
    void buildComponent(){
        //设置内容变化监听器
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Sorting by _id descending puts the newest inbox message first, so only that row
                // is read, and index 2 is the body by the projection order.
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
                // Only messages that contain the fixed marker text are used, and the first run of
                // digits wins, so a body like "code 4821, valid 5 min" fills in "4821".
                if (content.contains("美聚App")) {
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(content);
                    if (m.find()) {
                        mCodeEditText.setText(m.group(0));
                    } // if
                } // if
            }
        };
        //注册短信内容监听
        getContentResolver().registerContentObserver(SMS_URI,true,mContentObserver);

        // Expects a stored number at least seven characters long, or the substring calls below
        // throw.
        mMobile = (String) SPUtils.get(mActivity, "MOBILE_KEY");
        // The first substring works out to the first three characters, so "13812345678" is shown
        // as "138****5678".
        String msg = getResources().getString(R.string.verify_tips,
                mMobile.substring(0, mMobile.length()-mMobile.substring(3).length())+"****"+mMobile.substring(7));
        mMobileTextView.setText(msg);
    }

    /**
     * One handler serves both buttons and dispatches on the view id.
     */
    @Click({R.id.fetch_code_btn, R.id.check_mobile_btn})
    void onClick(View view){
        switch (view.getId()){
            case R.id.fetch_code_btn:
                fetchCode();
                break;
            case R.id.check_mobile_btn:
                checkMobile();
                break;
        }
    }

    /**
     * 30秒倒计时
     */
    int mTimepiece;
    /**
     * Set to true when the code request fails, so the next countdown tick ends the countdown early
     * and re-enables the button.
     */
    boolean isRepeatFlag = false;
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is one countdown tick, and each tick re-posts itself one second later
            // until the count reaches zero.
            if(msg.what == 1){
                mTimepiece--;
                // Starting from 30, the first tick shows 29, and the button stays disabled for
                // about 30 seconds before it shows the plain retry label again, with mTimepiece
                // reset to 30 for the next round.
                if(mTimepiece<=0){
                    mVerifyButton.setText("重新获取");
                    mVerifyButton.setEnabled(true);
                    mTimepiece = 30;
                    mHandler.removeMessages(1);
                }else{
                    mVerifyButton.setText("重新获取 "+mTimepiece);
                    // Read only after the decrement, so a failed request takes effect at the next
                    // tick.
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
        // A disabled button means a countdown is running, so repeated taps send no request.
        if(mVerifyButton.isEnabled()){
            isRepeatFlag = false;
            mVerifyButton.setEnabled(false);
            mTimepiece = 30;
            mVerifyButton.setText("重新获取 " + mTimepiece);
            // The immediate tick shows 29 at once, and the request is sent only after the
            // countdown has started.
            mHandler.sendEmptyMessage(1);
            sendSmsCode();
        } // if
    }

    private void sendSmsCode(){
        JSONObject params = new JSONObject();
        params.put("mobile", mMobile);
        // Runs without a progress indicator; success clears isRepeatFlag and failure sets it for
        // the countdown to read.
        mRequestTask.invoke("SmsAction.sendVcode", params, new RequestListener() {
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

    /**
     * 校验手机号码和验证码
     */
    private void checkMobile() {
        // Only an empty code is rejected here, and the server checks the code against the stored
        // number.
        mVerifyCode = getEditTextStr(mCodeEditText);
        if (TextUtils.isEmpty(mVerifyCode)) {
            this.mCodeEditText.setError("请输入验证码");
            return;
        } // if
        final JSONObject params = new JSONObject();
        params.put("mobile", mMobile);
        params.put("vcode", mVerifyCode);
        mRequestTask.invoke("UserAction.checkOldMobile", params, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                // The next screen reuses this screen's code-sending action and submits to the
                // new-number bind action instead of its own defaults.
                BindMobileActivity_.intent(mActivity)
                        .mCodeAction("SmsAction.sendVcode")
                        .mSubmitAction("UserAction.bindNewMobile")
                        .start();
            }

        });
    }

    @Override
    protected void onDestroy() {
        //反注册Observer
        getContentResolver().unregisterContentObserver(mContentObserver);
        super.onDestroy();
    }
}
