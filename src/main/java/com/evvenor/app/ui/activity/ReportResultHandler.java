/*
 * Handles the report page's result. Codes 101 and 102 both reload the detail from its first page,
 * and 101 also opens a notice page. Any other code changes nothing.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.msg.MsgHelper;

class ReportResultHandler implements ActivityResultHandler {
    final ReportEventHandler handler;

    ReportResultHandler(ReportEventHandler reporteventhandler)
    {
        super();
        handler = reporteventhandler;
    }

    public void execute(Context context, int i, int j, Intent intent)
    {
        if(j == 101)
        {
            handler.activity.start = 0;
            handler.activity.hasMore = true;
            handler.activity.resetHead();
            // The reload is started before the notice page opens.
            MsgHelper.openMsgPage(context, "提示", null, "您的报名已提交，管理员审核后系统会自动通知");
        } else
        if(j == 102)
        {
            handler.activity.start = 0;
            handler.activity.hasMore = true;
            handler.activity.resetHead();
        }
    }
}
