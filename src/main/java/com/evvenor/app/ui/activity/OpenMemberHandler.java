/*
 * Answers a system event by starting HomeActivity2 with the event's data as MEMBER_ID, and marks
 * the event handled.
 */
package com.evvenor.app.ui.activity;

import android.content.Intent;

import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

class OpenMemberHandler implements SysEventHandler {
    final DetailHomeActivity2 activity;

    OpenMemberHandler(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public boolean onMessage(SysEvent sysevent)
    {
        Intent intent = new Intent();
        intent.setClass(activity, HomeActivity2.class);
        // The data is cast to Long. An event that carries any other type throws ClassCastException
        // here, and null data puts a null extra.
        intent.putExtra("MEMBER_ID", (Long)sysevent.getData());
        activity.startActivity(intent);
        return true;
    }
}
