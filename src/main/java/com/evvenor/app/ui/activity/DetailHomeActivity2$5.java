/*
 * Handles its event by opening AblumActivity with the activity's current subjectId as the
 * "subjectId" extra. It registers DetailHomeActivity2$5$1 so the activity refreshes when that page
 * returns.
 */
package com.evvenor.app.ui.activity;

import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.view.ViewHelper;

class DetailHomeActivity2$5 implements SysEventHandler {
    final DetailHomeActivity2 activity;

    DetailHomeActivity2$5(DetailHomeActivity2 detailHomeActivity2) {
        this.activity = detailHomeActivity2;
    }

    @Override
    public boolean onMessage(SysEvent se) {
        ViewHelper.openPage(this.activity.mActivity, AblumActivity.class, 1, "subjectId", this.activity.subjectId, new DetailHomeActivity2$5$1(this));
        return true;
    }
}
