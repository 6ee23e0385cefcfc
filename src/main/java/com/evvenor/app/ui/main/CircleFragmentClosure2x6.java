package com.evvenor.app.ui.main;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.service.ActivityService;

class CircleFragmentClosure2x6 implements View.OnClickListener {
    final CircleFragmentClosure2             owner;
    private final Context      context;
    private final JSONObject   json;

    CircleFragmentClosure2x6(final CircleFragmentClosure2 owner,
            final Context context,
            final JSONObject json) {
        this.owner = owner;
        this.context = context;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        ActivityService.openDetailPage(context,
                json.getJSONObject("act").getLongValue("id"), false);
    }
}
