package com.evvenor.app.ui.activity;

import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.view.ViewHelper;

class SpaceActivityClosure3 implements SysEventHandler {
    final SpaceActivity activity;


    SpaceActivityClosure3(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMessage(SysEvent event) {
        ViewHelper.openPage(activity.mActivity, MemberManagerActivity.class, 1, "ACTIVIYT_ID", Long.valueOf(activity.activityId));
        return true;
    }
}
