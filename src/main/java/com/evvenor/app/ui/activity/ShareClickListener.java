/*
 * On a tap, requests share content for the current activity id through WxAppAction.shareActivity,
 * without the progress indicator. The reply goes to ShareInfoListener, which opens the share
 * panel.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.InvokeConfig;

class ShareClickListener implements android.view.View.OnClickListener {
    final DetailHomeActivity2 activity;

    ShareClickListener(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public void onClick(View view)
    {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("activityId", activity.activityId);
        activity.mRequestTask.invoke("WxAppAction.shareActivity", jsonobject, new ShareInfoListener(this), (new InvokeConfig()).setShowProcessFlag(false));
    }
}
