/*
 * Sends the text typed in the reply dialog. The object's id goes out as activityReplyId and the
 * text as replyContent to MemberAction.activityReplyGuide. DetailHomeActivity2$8$1$1 then applies
 * the result to the same object.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.dialog.OnReplySend;
import com.evvenor.app.utils.net.InvokeConfig;

class DetailHomeActivity2$8$1 implements OnReplySend {
    final DetailHomeActivity2$8 handler;
    private final JSONObject object;

    DetailHomeActivity2$8$1(DetailHomeActivity2$8 detailHomeActivity2_8, JSONObject jSONObject) {
        this.handler = detailHomeActivity2_8;
        this.object = jSONObject;
    }

    @Override
    public void send(final String text, View v) {
        JSONObject param = new JSONObject();
        // getIntValue turns a missing id into 0, so 0 is sent in that case.
        param.put("activityReplyId", Integer.valueOf(this.object.getIntValue("id")));
        param.put("replyContent", text);
        this.handler.activity.mRequestTask.invoke("MemberAction.activityReplyGuide", param, new DetailHomeActivity2$8$1$1(this, this.object, text), new InvokeConfig().setShowProcessFlag(false));
    }
}
