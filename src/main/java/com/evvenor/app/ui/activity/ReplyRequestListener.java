/*
 * Finishes a reply send. When the server returns data, it appends a locally built reply entry to
 * the shared mReplyInfos array, refreshes the list adapter and closes the reply bar.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class ReplyRequestListener extends RequestListener {
    final ReplySendClickListener listener;

    ReplyRequestListener(ReplySendClickListener replysendclicklistener)
    {
        super();
        listener = replysendclicklistener;
    }

    public void execute(TaskData taskdata)
    {
        // On null data nothing changes, and the bar stays open with the typed text.
        if(taskdata.getData() != null)
        {
            JSONObject jsonobject = new JSONObject();
            // The entry is built locally from orgernizer, the field's current text and a fixed
            // time label, not from the response, with selfFlag set to true.
            jsonobject.put("replyMemberName", listener.activity.orgernizer);
            // The text is read before removeAskingMsgView runs.
            jsonobject.put("replyContent", listener.activity.mAskingMsgField.getText());
            jsonobject.put("replyTime", "刚刚");
            jsonobject.put("selfFlag", Boolean.valueOf(true));
            listener.activity.mReplyInfos.add(jsonobject);
            // Redraws the rows, so the question whose array grew shows the new reply.
            listener.activity.mListView.getmAdapter().notifyDataSetChanged();
            listener.activity.removeAskingMsgView();
        }
    }
}
