package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure14 extends RequestListener {
    final SpaceActivity activity;


    SpaceActivityClosure14(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(TaskData data) {
        JSONObject json = (JSONObject) data.getData();
        activity.start = json.getIntValue("start");
        activity.hasMore = json.getBooleanValue("hasMore");

        JSONArray jsonArray = json.getJSONArray("data");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (i == jsonArray.size() - 1) {
                jsonObject.put("lastflag", true);
            }
            activity.mListView.addRecord("commonimagetitle", jsonObject);
        }
        activity.mListView.afterLoad(activity.hasMore);

    }

    //加载失败也结束加载状态
    @Override
    public void onFailure(String errMsg) {
        activity.mListView.afterLoad(true);
    }
}
