/*
 * On the event, opens the support page for the current activity through ActivityService with no
 * result handler, so this screen does not react when that page closes, and returns true.
 */
package com.evvenor.app.ui.activity;

import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

class SupportEventHandler implements SysEventHandler {
    final DetailHomeActivity2 activity;

    SupportEventHandler(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public boolean onMessage(SysEvent sysevent)
    {
        ActivityService.openSupportPage(activity.mActivity, activity.activityId, null);
        return true;
    }
}
