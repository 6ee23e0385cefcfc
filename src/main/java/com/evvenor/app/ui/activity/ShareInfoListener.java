/*
 * Opens the share panel from the server's title, content, url and imgUrl fields. It adds a chat
 * option whose tap is handled by ShareChatClickListener.
 */
package com.evvenor.app.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.share.ShareHelper;

class ShareInfoListener extends RequestListener {
    final ShareClickListener listener;

    ShareInfoListener(ShareClickListener shareclicklistener)
    {
        super();
        listener = shareclicklistener;
    }

    public void execute(TaskData taskdata)
    {
        // The response must be a JSONObject or the cast throws. Each field is read by name, and a
        // missing one is passed on as null.
        JSONObject jsonobject = (JSONObject)taskdata.getData();
        String title = jsonobject.getString("title");
        String content = jsonobject.getString("content");
        String url = jsonobject.getString("url");
        String imgUrl = jsonobject.getString("imgUrl");
        ShareHelper.openShare(listener.activity.mActivity, title, content, url, imgUrl, new ShareChatClickListener(this), "好友");
    }
}
