package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure8 extends RequestListener {
    final SpaceActivity activity;

    SpaceActivityClosure8(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(TaskData data) {
        activity.model = (JSONObject) data.getData();
        activity.resetHeadView(activity.model);
        activity.onLoadMore();
    }
}
