package com.evvenor.app.ui.main;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

class CircleFragmentClosure2x1 implements View.OnClickListener {
    final CircleFragmentClosure2    owner;
    private final Context     context;
    private final JSONObject  json;

    CircleFragmentClosure2x1(final CircleFragmentClosure2 owner, final Context context,
            final JSONObject json) {
        this.owner = owner;
        this.context = context;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        // 点击删除
        SysEventHelper.post(context, "subjectdelete", new SysEvent(v, json
                .getLong("sid")));
    }
}
