package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure11 extends RequestListener {
    final SpaceActivity activity;


    private final JSONObject rec;


    private final Long id;


    SpaceActivityClosure11(SpaceActivity activity,

                           JSONObject rec,

                           Long id) {
        this.activity = activity;
        this.rec = rec;
        this.id = id;
    }

    @Override
    public void execute(TaskData data) {
        JSONArray jsonArray = rec.getJSONArray("replys");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                if (jsonArray.getJSONObject(i).getLong("id").equals(id)) {
                    jsonArray.remove(i);
                    activity.mListView.notifyDatabaseChanged();
                    break;
                }
            }
        }
    }
}
