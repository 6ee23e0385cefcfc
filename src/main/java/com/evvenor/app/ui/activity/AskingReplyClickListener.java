/*
 * Opens the reply bar under a question. It records which question and which reply array the next
 * send targets, pins the message view to the bottom of the list's container, and raises the
 * keyboard.
 */
package com.evvenor.app.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.DensityUtils;

class AskingReplyClickListener implements android.view.View.OnClickListener {
    private final JSONObject askingInfo;
    final SingleItemAdapter listener;
    private final JSONArray replyInfos;

    AskingReplyClickListener(SingleItemAdapter askingitemadapter, JSONObject jsonobject, JSONArray jsonarray)
    {
        super();
        listener = askingitemadapter;
        askingInfo = jsonobject;
        replyInfos = jsonarray;
    }

    public void onClick(View view)
    {
        // questionId and mReplyInfos are later read by ReplySendClickListener and
        // ReplyRequestListener. Only the array reference is assigned, so a reply added there
        // appears in this question's own array.
        listener.activity.questionId = askingInfo.getLongValue("id");
        listener.activity.mReplyInfos = replyInfos;
        // Runs before addView, which throws if the view still has a parent.
        listener.activity.removeAskingMsgView();
        // Full width (-1 is MATCH_PARENT) and a height of 40dp converted to pixels. Rule 12 is
        // ALIGN_PARENT_BOTTOM.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(listener.activity, 40F));
        layoutparams.addRule(12);
        listener.activity.mListView.getmView().addView(listener.activity.mAskingMsgView, layoutparams);
        listener.activity.mAskingMsgField.requestFocus();
        InputMethodManager inputmethodmanager = (InputMethodManager)listener.activity.mAskingMsgField.getContext().getSystemService("input_method");
        // Shows the soft keyboard for the focused field. Hide flag 2 is HIDE_NOT_ALWAYS.
        inputmethodmanager.toggleSoftInput(0, 2);
    }
}
