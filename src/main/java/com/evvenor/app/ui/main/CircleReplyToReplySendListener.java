/*
 * Sends the text typed in the reply dialog as an answer to one comment, with the comment author's
 * "mid" as the reply id. doCommentData sends that id as "forMid". If the reply has no "mid",
 * getLongValue gives 0 and the text is posted as a top-level comment instead.
 */
package com.evvenor.app.ui.main;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.dialog.OnReplySend;

class CircleReplyToReplySendListener implements OnReplySend {
    final CircleFragment.ReplyClickListener     parent;
    private final JSONObject   json;
    private final JSONObject   reply;

    CircleReplyToReplySendListener(
            final CircleFragment.ReplyClickListener parent,
            final JSONObject json, final JSONObject reply) {
        this.parent = parent;
        this.json = json;
        this.reply = reply;
    }

    @Override
    public void send(String value, View v) {
        parent.owner.outer.doCommentData(json, value,
                reply.getLongValue("mid"));
    }
}
