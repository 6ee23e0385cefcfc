package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure4 implements SysEventHandler {
    final SpaceActivity activity;


    SpaceActivityClosure4(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMessage(SysEvent e) {
        final JSONObject replyData = (JSONObject) e.getData();
        activity.mReplyJsonArray = (JSONArray) replyData.get("replyinfos");
        activity.recReply = (JSONObject) replyData.get("rec");
        JSONObject params = new JSONObject();
        params.put("subjectReplyId", replyData.getLong("id"));
        activity.mRequestTask.invoke("ActivitySubjectAction.removeComment", params, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                activity.mReplyJsonArray.remove(replyData.getJSONObject("replyInfo"));
                activity.recReply.put("replyNum", activity.recReply.getIntValue("replyNum") - 1);
                activity.mListView.getmAdapter().notifyDataSetChanged();
            }
        }, new InvokeConfig().setShowProcessFlag(false));
        return true;
    }
}
