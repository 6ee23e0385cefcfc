/*
 * Second step of a password-reset flow: the user enters an ID card number, which is sent to the
 * server action UserAction.forgetPwdForCheckCard. When the reply's data is exactly the string
 * "pwd", ThirdActivity opens and this screen closes; any other reply leaves the user here.
 */
package com.evvenor.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class SecondActivity extends BaseHeadActivity {

    EditText mSecondEditText;

    @Override
    public Object getTitleBar() {
        return "身份验证";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToContentView(R.layout.activity_forget_second);
        // The field is cached for doSecond, which reads its text and sets its inline error.
        mSecondEditText = ((EditText) findViewById(R.id.forget_second));
        findViewById(R.id.forget_second_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSecond();
            }
        });
    }

    /**
     * Validation happens before any request: an empty entry only sets an error on the field and
     * sends nothing.
     */
    final void doSecond() {
        String cardNum = getEditTextStr(mSecondEditText);
        if (TextUtils.isEmpty(cardNum)) {
            mSecondEditText.setError("请输入身份证号");
        }else {
            JSONObject jsonObject = new JSONObject();
            // The card number is sent inside a JSON object under the key cardNum.
            jsonObject.put("cardNum", cardNum);
            mRequestTask.invoke("UserAction.forgetPwdForCheckCard",jsonObject,new RequestListener() {
                @Override
                public void execute(TaskData data) {
                    if (data != null) {
                        String pwd = (String)data.getData();
                        // With the literal on the left, a null data value falls through instead of
                        // throwing.
                        if ("pwd".equals(pwd)) {
                            Intent intent = new Intent(mActivity, ThirdActivity.class);
                            startActivity(intent);
                            // Finishing removes this step from the back stack, so Back from the
                            // next screen skips it.
                            finish();
                        }
                    }
                }
            });
        }
    }
}
