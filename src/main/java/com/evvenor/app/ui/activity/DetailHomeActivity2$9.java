/*
 * Handles its event by opening HomeActivity2 with the activity's orgernizerId in the MEMBER_ID
 * extra, so that page receives the organizer's member id.
 */
package com.evvenor.app.ui.activity;

import android.content.Intent;

import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

class DetailHomeActivity2$9 implements SysEventHandler {
    final DetailHomeActivity2 activity;

    DetailHomeActivity2$9(DetailHomeActivity2 detailHomeActivity2) {
        this.activity = detailHomeActivity2;
    }

    @Override
    public boolean onMessage(SysEvent event) {
        Intent intent = new Intent();
        intent.setClass(this.activity, HomeActivity2.class);
        intent.putExtra("MEMBER_ID", this.activity.orgernizerId);
        this.activity.startActivity(intent);
        return true;
    }
}
