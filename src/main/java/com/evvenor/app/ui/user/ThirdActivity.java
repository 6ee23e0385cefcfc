/*
 * Final step of the reset flow: the user types a new password, which is passed through
 * SignHelper.encodeStr and sent to UserAction.forgetPwdForSaveNewPwd. A second button switches the
 * field between showing the password as plain text and masking it.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.net.TaskData;

public class ThirdActivity extends BaseHeadActivity {
    EditText mThirdEditText;

    @Override
    public Object getTitleBar() {
        return "设置密码";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToContentView(R.layout.activity_forget_third);
        mThirdEditText = ((EditText) findViewById(R.id.forget_three));
        findViewById(R.id.forget_three_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doThird();
            }
        });
        // The toggle button's selected state records the current visibility mode, and doSave flips
        // it on each tap.
        findViewById(R.id.forget_three_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave(v);
            }
        });
    }

    final void doThird() {
        String pwd = getEditTextStr(mThirdEditText);
        if (TextUtils.isEmpty(pwd)) {
            mThirdEditText.setError("请输入您的新密码");
        } else {
            String str = SignHelper.encodeStr(pwd);
            // The callback shows the success toast and finishes without inspecting the returned
            // data.
            mRequestTask.invoke("UserAction.forgetPwdForSaveNewPwd",str, new RequestListener() {
                @Override
                public void execute(TaskData data) {
                    showToast("保存成功");
                    finish();
                }
            });
        }
    }

    /**
     * A selected button means the text is currently visible, so it switches back to masking;
     * otherwise the transformation is removed to show plain text.
     */
    final void doSave(View v) {
        if (v.isSelected()) {
            mThirdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else {
            mThirdEditText.setTransformationMethod(null);
        }
        // Changing the transformation can move the cursor, so it is put back at the end of the
        // current text.
        mThirdEditText.setSelection(getEditTextStr(mThirdEditText).length());
        v.setSelected(!v.isSelected());
    }
}
