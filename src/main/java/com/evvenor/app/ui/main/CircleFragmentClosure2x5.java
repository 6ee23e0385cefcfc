package com.evvenor.app.ui.main;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.dialog.DialogHelper;

class CircleFragmentClosure2x5 implements View.OnClickListener {
    final CircleFragmentClosure2             owner;
    private final JSONObject   reply;
    private final Context      context;
    private final JSONObject   json;

    CircleFragmentClosure2x5(final CircleFragmentClosure2 owner,
            final JSONObject reply, final Context context,
            final JSONObject json) {
        this.owner = owner;
        this.reply = reply;
        this.context = context;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        if (reply.getLong("mid") == null
                || (!reply.getLong("mid").equals(Globals.getUserId(context)))) {// 回复某一个人
            DialogHelper.showReplyDialog(context,
                    "回复" + reply.getString("name") + "：",
                    new CircleReplyToReplySendListener(this, json,
                            reply));
        } else {// 操作自己评论
            JSONArray items = new JSONArray();
            JSONObject item = new JSONObject();

            item.put("id", reply.getLong("id"));
            item.put("rec", json);
            item.put("text", "删除");
            item.put("action", "delownerreply");

            items.add(item);

            DialogHelper.showMenuDialog(context, items, null);
        }

    }
}
