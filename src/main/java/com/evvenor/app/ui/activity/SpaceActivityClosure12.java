package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class SpaceActivityClosure12 extends RequestListener {
    final SpaceActivity activity;


    SpaceActivityClosure12(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(TaskData data) {
        if (data.getData() != null) {
            JSONObject json = (JSONObject) data.getData();
            ChatHelper.extraChatData(activity.mActivity, json);
        }
    }
}
