/*
 * On the event, opens the report page for the current activity through ActivityService, with
 * ReportResultHandler to handle its result, and returns true to mark the event handled.
 */
package com.evvenor.app.ui.activity;

import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

class ReportEventHandler implements SysEventHandler {
    final DetailHomeActivity2 activity;

    ReportEventHandler(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public boolean onMessage(SysEvent sysevent)
    {
        ActivityService.openReportPage(activity.mActivity, activity.activityId, new ReportResultHandler(this));
        return true;
    }
}
