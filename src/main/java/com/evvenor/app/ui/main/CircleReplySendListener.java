/*
 * Sends the text typed in the comment dialog as a top-level comment. The reply id 0 makes
 * doCommentData leave out "forMid".
 */
package com.evvenor.app.ui.main;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.dialog.OnReplySend;

class CircleReplySendListener implements OnReplySend {
    final CircleReplyMenuItemClickListener  parent;
    private final JSONObject        json;

    CircleReplySendListener(final CircleReplyMenuItemClickListener parent,
            final JSONObject json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    public void send(String value, View v) {
        parent.parent.owner.outer.doCommentData(json, value, 0);
    }
}
