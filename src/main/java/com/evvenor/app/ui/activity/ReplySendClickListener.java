/*
 * Sends the typed reply for the question chosen by AskingReplyClickListener, without the progress
 * indicator. ReplyRequestListener applies the result.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.InvokeConfig;

class ReplySendClickListener implements android.view.View.OnClickListener {
    final DetailHomeActivity2 activity;

    ReplySendClickListener(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public void onClick(View view)
    {
        JSONObject jsonobject = new JSONObject();
        // questionId is the value stored by the last AskingReplyClickListener tap, so the bar must
        // have been opened from a question first.
        jsonobject.put("questionId", activity.questionId);
        jsonobject.put("content", activity.mAskingMsgField.getText());
        activity.mRequestTask.invoke("ActivityQuestionAction.reply", jsonobject, new ReplyRequestListener(this), (new InvokeConfig()).setShowProcessFlag(false));
    }
}
