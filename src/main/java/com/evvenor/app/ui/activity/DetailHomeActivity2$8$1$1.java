/*
 * Result callback for a guide reply. When the response data parses as true, it writes the reply
 * text, the activity's orgernizer as creatorName and the label 刚刚 (just now) into the object,
 * redraws the list and shows a success toast. A false answer shows a failure toast instead.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class DetailHomeActivity2$8$1$1 extends RequestListener {
    final DetailHomeActivity2$8$1 listener;
    private final JSONObject object;
    private final String text;

    DetailHomeActivity2$8$1$1(DetailHomeActivity2$8$1 detailHomeActivity2_8_1, JSONObject jSONObject, String str) {
        this.listener = detailHomeActivity2_8_1;
        this.object = jSONObject;
        this.text = str;
    }

    @Override
    public void execute(TaskData data) {
        // A null response shows no message and changes nothing.
        if (data.getData() != null) {
            // Boolean.parseBoolean ignores case, and any text other than "true" counts as a
            // failure.
            if (Boolean.parseBoolean(data.getData().toString())) {
                // The object is updated in place and the list is then redrawn, so no reload
                // request is made.
                this.object.put("replyContent", this.text);
                this.object.put("creatorName", this.listener.handler.activity.orgernizer);
                this.object.put("replyTime", "刚刚");
                this.listener.handler.activity.mListView.getmAdapter().notifyDataSetChanged();
                this.listener.handler.activity.showToast("提交成功");
                return;
            }
            this.listener.handler.activity.showToast("提交失败，请稍后再试");
        }
    }
}
