/*
 * Collects a supply application: a merchant type chosen with four check boxes, a name, an 11-digit
 * mobile number and an SMS verification code, then posts it after the user confirms. onCreate
 * reads the saved user data and calls viewById, which binds the views and pre-checks one type from
 * the starting intent. The send button runs fetchCode, which starts a 30-second countdown in
 * mHandler and asks the server for a code; a failed request ends the countdown early through
 * isRepeatFlag. A content observer watches incoming SMS and fills in the code field. The submit
 * button runs commit, which validates the fields, builds the request and hands it to commitClick.
 */
package com.evvenor.app.ui.village.supply;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 【我要供货】
 */
public class SupplyActivity extends BaseActivity implements View.OnClickListener {

    Button mSenButton;
    EditText mVerificationEditText;
    private EditText mNameEditText, mNumeberEditText;
    private Button mPresentButton;
    /**
     * Each box's label text is what gets stored in mItemList and sent to the server, so the labels
     * double as type values.
     */
    private CheckBox mStarCheckBox, mLookingCheckBox, mApexCheckBox, mSpecialityCheckBox;
    private long mUserId;
    private String mUserMobile;
    private String mUsername;
    private int mCommodityType;
    private String mMobile;
    private ContentObserver mContentObserver;

    private TextView mSupplyTitleTexView;
    /**
     * Selected type labels in the order they were checked. That order carries into the
     * comma-joined typeName sent by commit.
     */
    private List<String> mItemList;
    private String mLookingText, mApeText, mStarText, mSpecialiText;
    /**
     * Set by the send-code request's failure callback and read by mHandler on its next tick, which
     * then stops the countdown.
     */
    boolean isRepeatFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_list);
        // On any SMS change, only the newest inbox row is read. Its first run of digits becomes
        // the code, and only when the body contains the fixed marker text. For example, a body
        // with "...验证码 4821，5分钟内有效" gives "4821".
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Uri uri = Uri.parse("content://sms/inbox");
                // 按照 ID 倒序排列，最近的排在上面
                Cursor cursor = getContentResolver().query(uri, new String[]{"_id", "address", "body"}, null,
                        null, "_id desc");
                if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                    return;
                }
                long index = cursor.getInt(0);
                String body = cursor.getString(2);
                cursor.close();
                if (!TextUtils.isEmpty(body) && body.contains("美聚App")) {
                    Matcher mat = Pattern.compile("\\d+").matcher(body);
                    if (mat.find()) {
                        // 获取到验证码，自动填写到验证码输入框中
                        mVerificationEditText.setText(mat.group(0));
                    }
                }
            }
        };
        getContentResolver().registerContentObserver(SMS_URI, true,
                mContentObserver);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        // The user id and stored name and mobile are read before viewById, because viewById writes
        // them into the form.
        mUserId = Globals.getUserId(mActivity);
        mUserMobile = (String) SPUtils.get(mActivity, "MOBILE_KEY", "");
        mUsername = (String) SPUtils.get(mActivity, "USER_NAME", "");
        // COMMODITY_TYPE values 1 to 4 pick the box to pre-check. The default of 0, or any other
        // value, leaves all four boxes empty.
        mCommodityType = intent.getIntExtra("COMMODITY_TYPE", 0);
        viewById();
    }

    // 验证码按钮倒计时
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The tick decrements before it displays. fetchCode sets 30 and posts the first
                // message with no delay, so the label drops to 29 at once and then counts down
                // once per second.
                --mTimepiece;
                // Reaching zero re-enables the button and resets the counter to 30, ready for the
                // next fetchCode.
                if (mTimepiece <= 0) {
                    mSenButton.setText("重新获取");
                    mSenButton.setEnabled(true);
                    mTimepiece = 30;
                    mHandler.removeMessages(1);
                } else {
                    mSenButton.setText("重新获取 " + mTimepiece);
                    // A failed send ends the wait at once, so the user can retry without sitting
                    // through the rest of the 30 seconds.
                    if (isRepeatFlag) {
                        mSenButton.setText("重新获取");
                        mSenButton.setEnabled(true);
                        mTimepiece = 30;
                        mHandler.removeMessages(1);
                    } else {
                        // Re-posting one message per tick keeps the countdown running.
                        // removeMessages in the other branches stops it.
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };
    int mTimepiece;

    public void viewById() {

        mSupplyTitleTexView = (TextView) findViewById(R.id.supply_type_textview);
        mSupplyTitleTexView.setText("我要供货");

        mNameEditText = (EditText) findViewById(R.id.name_edittext);
        // The name and number come from saved preferences and may be empty strings. commit checks
        // them again before sending.
        mNameEditText.setText(mUsername);
        mNumeberEditText = (EditText) findViewById(R.id.phone_numberbet_edittext);
        mNumeberEditText.setText(mUserMobile);
        // Focus goes to the name field, while onCreate keeps the soft keyboard hidden until the
        // user taps a field.
        mNameEditText.requestFocus();
        mVerificationEditText = (EditText) findViewById(R.id.verification_edittext);
        mSenButton = (Button) findViewById(R.id.resend_button);

        mSenButton.setOnClickListener(this);
        mPresentButton = (Button) findViewById(R.id.present_button);
        mPresentButton.setOnClickListener(this);

        mLookingCheckBox = (CheckBox) findViewById(R.id.active_looking_checkbox);
        mLookingCheckBox.setOnClickListener(this);
        mApexCheckBox = (CheckBox) findViewById(R.id.apex_curator_checkbox);
        mApexCheckBox.setOnClickListener(this);
        mStarCheckBox = (CheckBox) findViewById(R.id.star_practical_checkbox);
        mStarCheckBox.setOnClickListener(this);
        mSpecialityCheckBox = (CheckBox) findViewById(R.id.speciality_shop_checkbox);
        mSpecialityCheckBox.setOnClickListener(this);

        mItemList = new ArrayList<String>();
        mLookingText = mLookingCheckBox.getText().toString();
        mApeText = mApexCheckBox.getText().toString();
        mStarText = mStarCheckBox.getText().toString();
        mSpecialiText = mSpecialityCheckBox.getText().toString();

        // The pre-checked box's label is added to mItemList here because setChecked does not go
        // through onClick. Without this, the list would not match the checked box.
        if (mCommodityType == 1) {
            mLookingCheckBox.setChecked(true);
            mItemList.add(mLookingText);
        } else if (mCommodityType == 2) {
            mApexCheckBox.setChecked(true);
            mItemList.add(mApeText);
        } else if (mCommodityType == 3) {
            mStarCheckBox.setChecked(true);
            mItemList.add(mStarText);
        } else if (mCommodityType == 4) {
            mSpecialityCheckBox.setChecked(true);
            mItemList.add(mSpecialiText);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.resend_button:
                fetchCode();
                break;
            case R.id.active_looking_checkbox:
                // onClick runs after the box has toggled, so isChecked is already the new state.
                // remove drops only the first matching label, which keeps the list in step with
                // one add per check.
                if (mLookingCheckBox.isChecked()) {
                    mItemList.add(mLookingText);
                } else {
                    mItemList.remove(mLookingText);
                }
                break;
            case R.id.apex_curator_checkbox:
                if (mApexCheckBox.isChecked()) {
                    mItemList.add(mApeText);
                } else {
                    mItemList.remove(mApeText);
                }
                break;
            case R.id.star_practical_checkbox:
                if (mStarCheckBox.isChecked()) {
                    mItemList.add(mStarText);
                } else {
                    mItemList.remove(mStarText);
                }
                break;
            case R.id.speciality_shop_checkbox:
                if (mSpecialityCheckBox.isChecked()) {
                    mItemList.add(mSpecialiText);
                } else {
                    mItemList.remove(mSpecialiText);
                }
                break;
            case R.id.present_button:
                commit();
                break;
        }
    }

    private void commit() {

        // Checks run in a fixed order (types, code, name, phone), and only the first failure is
        // reported. The phone length is checked only after trimming, so " 13800000000" passes.
        if (mItemList == null || mItemList.size() == 0) {
            showToast("请选择商家类型");
            return;
        }

        String code = getEditTextStr(mVerificationEditText);
        if (TextUtils.isEmpty(code)) {
            mVerificationEditText.setError("请输入验证码");
            return;
        }

        String name = getEditTextStr(mNameEditText);
        if (TextUtils.isEmpty(name)) {
            mNameEditText.setError("请输入真实姓名");
            return;
        }
        String phoneNum = getEditTextStr(mNumeberEditText);
        if (TextUtils.isEmpty(phoneNum)) {
            mNumeberEditText.setError("请输入手机号码");
            return;
        } else if (phoneNum.trim().length() != 11) {
            showToast("手机格式不正确");
            return;
        }
        JSONObject contents = new JSONObject();
        contents.put("name", name);
        contents.put("mobile", phoneNum);
        String[] strArray = new String[mItemList.size()];
        strArray = mItemList.toArray(strArray);
        // Arrays.toString gives "[A, B]"; the substring strips the brackets, leaving "A, B". One
        // type gives "A" alone.
        String string = Arrays.toString(strArray);
        string = string.substring(1, string.length() - 1).toString();
        contents.put("typeName", string);

        JSONObject params = new JSONObject();
        params.put("memberId", mUserId);
        // The request carries the phone twice: at the top level with the code, and inside
        // contents.
        params.put("type", 5);
        params.put("mobile", phoneNum);
        params.put("vcode", code);
        params.put("contents", contents);
        commitClick(params);
    }

    private void fetchCode() {

        mMobile = getEditTextStr(mNumeberEditText);
        if (TextUtils.isEmpty(mMobile)) {
            mNumeberEditText.setError("请输入您的手机号码");
            return;
        }
        if (!Globals.isMobile(mMobile)) {
            mNumeberEditText.setError("请输入您的手机号码格式有误");
            return;
        }
        // A disabled button means a countdown is already running. This guard stops a second send
        // within the 30 seconds, even though the number is validated first.
        if (!mSenButton.isEnabled()) {
            return;
        }
        isRepeatFlag = false;
        mSenButton.setEnabled(false);
        mTimepiece = 30;
        mSenButton.setText("重新获取 " + mTimepiece);
        // The countdown starts before the request is sent, so the button is locked while the
        // request is in flight.
        mHandler.sendEmptyMessage(1);
        sendSmsCode();
    }

    private void sendSmsCode() {

        // No progress dialog is shown, so the form stays usable. The callbacks only toggle
        // isRepeatFlag and leave the countdown to the handler.
        mRequestTask.invoke("LoginAction.sendDefaultVcode", mMobile, new RequestListener() {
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
        // The observer is removed before super.onDestroy, so later SMS changes no longer write
        // into this activity's views.
        getContentResolver().unregisterContentObserver(mContentObserver);
        super.onDestroy();
    }

    private void commitClick(final JSONObject params) {
        DialogHelper.showTipDialog(mActivity, "是否确认提交", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes on either button, but only the confirm button sends. The save
                // request has no failure handler here, so the activity closes only after a
                // successful save.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mRequestTask.invoke("UgcAction.saveUgcInfo", params, new RequestListener() {
                        @Override
                        public void execute(TaskData t) {
                            showToast("您的供货申请已提交，请耐心等待工作人员联系");
                            mActivity.finish();
                        }
                    });
                }
            }
        });
    }
}
