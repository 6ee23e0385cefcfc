/*
 * Builds a horizontal reply row: a single-line edit field weighted to take the free width, and a
 * 45×35dp send button. When send is pressed with text, the text is put into the request params
 * under the configured name, the configured request task runs, and the text is reported to the
 * callback together with the result. The field is cleared at once, without waiting for the reply.
 * Only the constructor that takes ReplyEditTextData builds the children and the request task; the
 * other two leave the row empty.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.ReplyEditTextData;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;

/**
 * 聊天输入框
 */
public class ReplyEditText extends LinearLayout {
    /**
     * Only the data constructor creates this, and submit depends on it.
     */
    private RequestTask mRequestTask;

    /**
     * May stay null, in which case request results are not passed on.
     */
    OnSubmitCallBack mOnSubmitCallBack;

    public ReplyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ReplyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Both the request task and the views are built here; init also accepts null data.
     */
    public ReplyEditText(Context context, ReplyEditTextData onSend) {
        super(context);

        this.mRequestTask = new RequestTask(context);

        init(onSend);
    }

    //初始化视图
    private void init(final ReplyEditTextData data) {

        setBackgroundColor(getResources().getColor(2131099671));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 35));

        final EditTextWithDel del = new EditTextWithDel(getContext());
        del.setBackgroundResource(2130837519);
        del.setSingleLine();
        del.setTextSize(12);
        // This padding is in raw pixels, unlike the dp-converted margins.
        del.setPadding(10, 0, 10, 0);
        del.setText("");

        // With null data there is no hint, and the send button clears the field without
        // submitting.
        if (data != null) {
            del.setHint(data.getHint());
        }

        // Weight 1 lets the field take whatever width the fixed-size button leaves.
        lp.weight = 1f;
        lp.leftMargin = DensityUtils.dp2px(getContext(), 8);
        lp.topMargin = DensityUtils.dp2px(getContext(), 5);
        lp.bottomMargin = DensityUtils.dp2px(getContext(), 5);

        del.setTextColor(getResources().getColor(android.R.color.black));
        addView(del, lp);

        LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 45),
                DensityUtils.dp2px(getContext(), 35));

        MyButton btnSend = new MyButton(getContext(), new CommonButtonData("sendmsg", "发送").setTextSize(12));
        btnSend.setBackgroundResource(2130837616);
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = del.getEditableText().toString();
                // Empty input shows a prompt and keeps the field as it is.
                if (TextUtils.isEmpty(content)) {
                    ToastHelper.showToast(getContext(), "请输入内容");
                } else {
                    //提交
                    if (data != null) {
                        submit(content, data);
                    }

                    //清空
                    del.setText("");
                }
            }
        });
        lpBtn.leftMargin = DensityUtils.dp2px(getContext(), 8);
        lpBtn.rightMargin = DensityUtils.dp2px(getContext(), 8);
        lpBtn.topMargin = DensityUtils.dp2px(getContext(), 5);
        lpBtn.bottomMargin = DensityUtils.dp2px(getContext(), 5);
        addView(btnSend, lpBtn);
    }

    /**
     * Only JSONObject params receive the content, and they are written into the same params object
     * on every send, so the key is overwritten each time; other param types go to the task
     * unchanged.
     */
    final void submit(final String content, ReplyEditTextData data) {
        Object params = data.getParams();
        if (params instanceof JSONObject) {
            ((JSONObject) params).put(data.getpName(), content);
        }

        // The callback gets the text captured at submit time, which stays correct because the
        // field has already been cleared.
        mRequestTask.invoke(data.getTask(), params, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                if (mOnSubmitCallBack != null) {
                    mOnSubmitCallBack.onSubmit(content, taskData);
                }
            }
        });
    }


    // ----------------------------------
    public void setOnSubmitCallBack(OnSubmitCallBack onSubmitCallBack) {
        this.mOnSubmitCallBack = onSubmitCallBack;
    }

    /**
     * 提交回调
     */
    public interface OnSubmitCallBack {

        /***
         * 提交
         */
        public void onSubmit(String content, TaskData operationTask);

    }

}
