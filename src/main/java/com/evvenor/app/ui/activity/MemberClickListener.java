/*
 * Opens the member home page for the tapped member record, passing its id under MEMBER_ID.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.utils.view.ViewHelper;

class MemberClickListener implements android.view.View.OnClickListener {
    final DetailHomeActivity2 activity;
    private final JSONObject item;

    MemberClickListener(DetailHomeActivity2 detailhomeactivity2, JSONObject jsonobject)
    {
        super();
        activity = detailhomeactivity2;
        item = jsonobject;
    }

    public void onClick(View view)
    {
        // An id of 0, which getLongValue also gives for a missing id, skips navigation, so such a
        // record does nothing when tapped.
        if(item.getLongValue("id") != 0L)
            ViewHelper.openPage(activity.mActivity, HomeActivity2.class, 1, "MEMBER_ID", Long.valueOf(item.getLongValue("id")));
    }
}
