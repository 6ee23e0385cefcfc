package com.evvenor.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.chat.SelectUserActivity;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.share.ShareHelper;

class SpaceActivityClosure13 extends RequestListener {
    final SpaceActivity activity;


    SpaceActivityClosure13(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(TaskData data) {
        if (data.getData() != null) {
            JSONObject json = (JSONObject) data.getData();
            String imgUrl = json.getString("imgUrl");
            String title = json.getString("title");
            String content = json.getString("content");
            String url = json.getString("url");
            ShareHelper.openShare(activity.mActivity, title, content, url, imgUrl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.mActivity, SelectUserActivity.class);
                    intent.putExtra("SHOW_CHAT", true);
                    intent.putExtra("action_chat", "share_activity");
                    intent.putExtra("action_ACTVITY_ID", activity.activityId + "");
                    activity.startActivity(intent);
                }
            }, "好友");

        }
    }
}
