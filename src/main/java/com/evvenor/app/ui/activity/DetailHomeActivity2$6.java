/*
 * Handles a delete-comment event whose data carries the comment id, its reply list under
 * replyinfos and the owning record under rec. The list and the record are stored on activity
 * fields. This lets the DetailHomeActivity2$6$1 callback update them once
 * ActivitySubjectAction.removeComment succeeds.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.net.InvokeConfig;

class DetailHomeActivity2$6 implements SysEventHandler {
    final DetailHomeActivity2 activity;

    DetailHomeActivity2$6(DetailHomeActivity2 detailHomeActivity2) {
        this.activity = detailHomeActivity2;
    }

    @Override
    public boolean onMessage(final SysEvent se) {
        JSONObject jSONObject = (JSONObject) se.getData();
        this.activity.mReplyDeleteJsonArray = (JSONArray) jSONObject.get("replyinfos");
        this.activity.recReply = (JSONObject) jSONObject.get("rec");
        JSONObject jSONObject2 = new JSONObject();
        // The comment's id goes out under the key subjectReplyId.
        jSONObject2.put("subjectReplyId", jSONObject.getLong("id"));
        // The progress display is turned off for this request.
        this.activity.mRequestTask.invoke("ActivitySubjectAction.removeComment", jSONObject2, new DetailHomeActivity2$6$1(this, jSONObject), new InvokeConfig().setShowProcessFlag(false));
        return true;
    }
}
