/*
 * Edits the user's nickname. The current name arrives as an extra and is prefilled into a focused
 * field, and a non-empty new value is sent to the server. On success the activity closes the
 * keyboard, returns the new name to the caller under the same extra key, and finishes.
 */
package com.evvenor.app.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.KeyBoardUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 修改昵称
 */
@EActivity(R.layout.activity_edit_info)
public class EditUserActivity extends BaseActivity {

    /**
     * Serves as both input and output, since it is overwritten with the typed text on submit.
     */
    @Extra(PARAMS_USER_NAME)
    String mUserName;

    @ViewById(R.id.text_et)
    EditText mNameEditText;

    @ViewById(R.id.title_tv)
    TextView mTitleTextView;

    /**
     * Key for the name in both the launching intent and the result intent.
     */
    public static final String PARAMS_USER_NAME = "USER_NAME";
    @AfterViews
    void buildComponent(){
        mNameEditText.setText(mUserName);
        mNameEditText.requestFocus();
        mTitleTextView.setText("修改昵称");
    }

    @Click({R.id.submit_btn})
    void onClick(View view){
        switch (view.getId()){
            case R.id.submit_btn:
                // Only empty input is rejected here, and it is reported with a toast rather than a
                // field error.
                mUserName = this.getEditTextStr(mNameEditText);
                if (TextUtils.isEmpty(mUserName)) {
                    this.showToastError("请输入昵称");
                    return;
                } // if

                final JSONObject params = new JSONObject();
                params.put("name", mUserName);

                mRequestTask.invoke("MemberAction.updateUserData", params, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        showToast("保存成功。");
                        // The keyboard is closed before finishing because the field took focus in
                        // buildComponent.
                        KeyBoardUtils.closeKeybord(mNameEditText, mActivity);
                        Intent intent = new Intent();
                        intent.putExtra(PARAMS_USER_NAME, mUserName);
                        // RESULT_OK together with the name extra lets the caller read the saved
                        // nickname.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                break;
        }
    }
}
