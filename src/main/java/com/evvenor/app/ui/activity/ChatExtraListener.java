/*
 * Network callback that passes the returned data, with the host's mActivity, to
 * ChatHelper.extraChatData. A response whose data is null makes no call at all.
 */
package com.evvenor.app.ui.activity;

import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class ChatExtraListener extends RequestListener {
    final DetailHomeActivity2 activity;

    ChatExtraListener(DetailHomeActivity2 detailhomeactivity2)
    {
        super();
        activity = detailhomeactivity2;
    }

    public void execute(TaskData taskdata)
    {
        if(taskdata.getData() != null)
            ChatHelper.extraChatData(activity.mActivity, taskdata.getData());
    }
}
