/*
 * Starts SelectUserActivity to share the current activity into a chat. It reaches the host through
 * ShareInfoListener and then ShareClickListener.
 */
package com.evvenor.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.evvenor.app.ui.chat.SelectUserActivity;

class ShareChatClickListener implements android.view.View.OnClickListener {
    final ShareInfoListener infoListener;

    ShareChatClickListener(ShareInfoListener shareinfolistener)
    {
        super();
        infoListener = shareinfolistener;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(infoListener.listener.activity.mActivity, SelectUserActivity.class);
        intent.putExtra("SHOW_CHAT", true);
        intent.putExtra("action_chat", "share_activity");
        // The id is sent as a String, built by appending the long to an empty string (42 becomes
        // "42"), so the receiver has to read it as a String extra.
        intent.putExtra("action_ACTVITY_ID", (new StringBuilder()).append("").append(infoListener.listener.activity.activityId).toString());
        infoListener.listener.activity.startActivity(intent);
    }
}
