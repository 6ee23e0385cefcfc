/*
 * Handles the header response. It stores the response as the host's model, redraws the header from
 * it, then calls onLoadMore, so list loading starts only after the model is set.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class HeadLoadListener extends RequestListener {
    final DetailHomeActivity2 activity;

    HeadLoadListener(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public void execute(TaskData taskdata)
    {
        activity.model = (JSONObject)taskdata.getData();
        activity.resetHeadView(activity.model);
        activity.onLoadMore();
    }
}
