/*
 * Opens a reply dialog with the hint 请输入回复 (please enter a reply) for the object carried by the
 * event. It hands that object to DetailHomeActivity2$8$1 so the sent text is tied to it.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

class DetailHomeActivity2$8 implements SysEventHandler {
    final DetailHomeActivity2 activity;

    DetailHomeActivity2$8(DetailHomeActivity2 detailHomeActivity2) {
        this.activity = detailHomeActivity2;
    }

    @Override
    public boolean onMessage(SysEvent event) {
        JSONObject object = (JSONObject) event.getData();
        DialogHelper.showReplyDialog(this.activity.mActivity, "请输入回复", new DetailHomeActivity2$8$1(this, object));
        return true;
    }
}
