/*
 * Click listener for the delete confirmation dialog. The positive button parses the event data as
 * a subject id and sends ActivitySubjectAction.removeSubject. The negative button only closes the
 * dialog.
 */
package com.evvenor.app.ui.activity;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;

class DetailHomeActivity2$7$1 implements DialogInterface.OnClickListener {
    final DetailHomeActivity2$7 handler;
    private final SysEvent event;

    DetailHomeActivity2$7$1(DetailHomeActivity2$7 detailHomeActivity2_7, SysEvent sysEvent) {
        this.handler = detailHomeActivity2_7;
        this.event = sysEvent;
    }

    @Override
    public void onClick(DialogInterface arg0, int i) {
        arg0.dismiss();
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. Any other value does
        // nothing beyond the dismiss above.
        switch (i) {
            case -2:
                arg0.dismiss();
                return;
            case -1:
                arg0.dismiss();
                // The string form of the event data must be a whole number: "42" becomes 42L, and
                // any other text throws NumberFormatException.
                Long subjectId = Long.valueOf(this.event.getData().toString());
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("subjectId", subjectId);
                this.handler.activity.mRequestTask.invoke("ActivitySubjectAction.removeSubject", jSONObject, new DetailHomeActivity2$7$1$1(this), new InvokeConfig().setShowProcessFlag(false));
                return;
            default:
                return;
        }
    }
}
