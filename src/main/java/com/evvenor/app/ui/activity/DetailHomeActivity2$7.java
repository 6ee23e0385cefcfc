/*
 * Asks the user to confirm a deletion with a tip dialog showing 确定删除？ (confirm delete?) and an OK
 * button. It passes the event on to DetailHomeActivity2$7$1, which performs the removal.
 */
package com.evvenor.app.ui.activity;

import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

class DetailHomeActivity2$7 implements SysEventHandler {
    final DetailHomeActivity2 activity;

    DetailHomeActivity2$7(DetailHomeActivity2 detailHomeActivity2) {
        this.activity = detailHomeActivity2;
    }

    @Override
    public boolean onMessage(SysEvent event) {
        DialogHelper.showTipDialog(this.activity.mActivity, "确定删除？", "确定", new DetailHomeActivity2$7$1(this, event));
        return true;
    }
}
