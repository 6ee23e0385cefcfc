package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.utils.view.ViewHelper;

class SpaceActivityClosure9 implements View.OnClickListener {
    final SpaceActivity activity;


    private final JSONObject item;


    SpaceActivityClosure9(SpaceActivity activity,

                          JSONObject item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ViewHelper.openPage(activity.mActivity, HomeActivity2.class, 1, "MEMBER_ID", Long.valueOf(item.getLongValue("memberId")));
    }
}
