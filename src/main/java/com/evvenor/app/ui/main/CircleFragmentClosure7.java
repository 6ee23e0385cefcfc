package com.evvenor.app.ui.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class CircleFragmentClosure7 implements SysEventHandler {
    final CircleFragment outer;

    public boolean onMessage(final SysEvent event) {
        final JSONObject data = (JSONObject) event.getData();
        final Long id = data.getLong("id");
        final JSONObject rec = data.getJSONObject("rec");
        outer.mActivity.mRequestTask.invoke("ActivitySubjectAction.removeComment",
                JSONObject.parseObject("{subjectReplyId:" + id + "}")
                , new RequestListener() {
                    public void execute(TaskData data) {
                        JSONArray replys = rec.getJSONArray("replys");
                        if (replys != null) {
                            for (int i = 0; i < replys.size(); i++) {
                                if (replys.getJSONObject(i).getLong("id").equals(id)) {
                                    replys.remove(i);
                                    outer.mListView.notifyDatabaseChanged();
                                    return;
                                }
                            }
                        }
                    }
                });
        return false;
    }

    CircleFragmentClosure7(CircleFragment fragment) {
        this.outer = fragment;
    }
}
