package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure6 extends RequestListener {
    final SpaceActivity activity;

    private final JSONObject rec;


    private final JSONObject praise;

    SpaceActivityClosure6(SpaceActivity activity,

                          JSONObject rec,

                          JSONObject praise) {
        this.activity = activity;
        this.rec = rec;
        this.praise = praise;
    }

    @Override
    public void execute(TaskData data) {
        if (data.getData() != null) {
            rec.put("goodFlag", praise.getBooleanValue("flag"));
            JSONArray jsonArray = rec.getJSONArray("goods");
            if (praise.getBooleanValue("flag")) {
                if (jsonArray == null) jsonArray = new JSONArray();
                jsonArray.add((JSONObject) data.getData());
                rec.put("goods", jsonArray);
            } else {
                if (jsonArray != null) {
                    JSONObject json = (JSONObject) data.getData();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        if (jsonArray.getJSONObject(i).getLong("id").equals(json.getLong("id"))) {
                            jsonArray.remove(i);
                            break;
                        }
                    }
                }
            }
            activity.mListView.notifyDatabaseChanged();
        }
    }
}
