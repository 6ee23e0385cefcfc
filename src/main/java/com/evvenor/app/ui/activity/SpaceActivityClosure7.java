package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.dialog.OnReplySend;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure7 implements OnReplySend {
    final SpaceActivity activity;


    private final JSONObject rec;


    private final Long forMid;


    SpaceActivityClosure7(SpaceActivity activity,

                          JSONObject rec,

                          Long forMid) {
        this.activity = activity;
        this.rec = rec;
        this.forMid = forMid;
    }

    @Override
    public void send(final String msg, View v) {
        JSONObject params = new JSONObject();
        params.put("subjectId", rec.getLong("subjectId"));
        params.put("content", msg);
        params.put("forMid", forMid);
        params.put("type", 1);
        activity.mRequestTask.invoke("ActivitySubjectAction.comment", params, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {
                    JSONObject json = (JSONObject) data.getData();
                    JSONObject reply = new JSONObject();
                    reply.put("id", Long.valueOf(json.getLongValue("id")));
                    reply.put("name", String.valueOf(json.getString("name")));
                    reply.put("ct", msg);
                    reply.put("selfFlag", true);
                    reply.put("tomid", json.getLong("tomid"));
                    reply.put("mid", json.getLong("mid"));
                    reply.put("toname", json.getString("toname"));
                    JSONArray replys = rec.getJSONArray("replys");
                    if (replys == null) {
                        replys = new JSONArray();
                    }
                    replys.add(reply);
                    rec.put("replys", replys);
                    activity.mListView.notifyDatabaseChanged();
                }
            }
        }, new InvokeConfig().setShowProcessFlag(false));
    }
}
