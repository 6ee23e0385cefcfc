/*
 * Opens the AskingActivity page for the current activity, passing its id under the key
 * ACTIVIYT_ID. AskingResultHandler reloads the detail when that page returns.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.evvenor.app.utils.view.ViewHelper;

class AskingClickListener implements android.view.View.OnClickListener {
    final DetailHomeActivity2 activity;

    AskingClickListener(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public void onClick(View view)
    {
        ViewHelper.openPage(activity.mActivity, AskingActivity.class, 1, "ACTIVIYT_ID", activity.activityId, new AskingResultHandler(this));
    }
}
