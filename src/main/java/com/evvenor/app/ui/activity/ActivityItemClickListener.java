/*
 * On a tap, points the host screen at the tapped activity's id and reloads it from the first page.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class ActivityItemClickListener implements android.view.View.OnClickListener {
    final ActivityItemAdapter listener;
    private final JSONObject item;

    ActivityItemClickListener(ActivityItemAdapter activityitemadapter, JSONObject jsonobject)
    {
        super();
        listener = activityitemadapter;
        item = jsonobject;
    }

    public void onClick(View view)
    {
        // getLongValue gives 0 when id is absent, so a record with no id sets activityId to 0.
        listener.activity.activityId = item.getLongValue("id");
        // Paging restarts at offset 0 with hasMore set before resetHead runs.
        listener.activity.start = 0;
        listener.activity.hasMore = true;
        listener.activity.resetHead();
    }
}
