/*
 * Success callback for removing a comment. It takes the deleted reply out of the reply array
 * parked on the activity, lowers that record's replyNum by one and redraws the list.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class DetailHomeActivity2$6$1 extends RequestListener {
    final DetailHomeActivity2$6 handler;
    private final JSONObject replyData;

    DetailHomeActivity2$6$1(DetailHomeActivity2$6 detailHomeActivity2_6, JSONObject jSONObject) {
        this.handler = detailHomeActivity2_6;
        this.replyData = jSONObject;
    }

    @Override
    public void execute(TaskData data) {
        // Removal matches by equals on the replyInfo object. The activity fields used here are the
        // ones DetailHomeActivity2$6 set just before sending the request.
        this.handler.activity.mReplyDeleteJsonArray.remove(this.replyData.getJSONObject("replyInfo"));
        // Example: a replyNum of 3 becomes 2; a missing replyNum reads as 0 through getIntValue
        // and becomes -1.
        this.handler.activity.recReply.put("replyNum", Integer.valueOf(this.handler.activity.recReply.getIntValue("replyNum") - 1));
        this.handler.activity.mListView.getmAdapter().notifyDataSetChanged();
    }
}
