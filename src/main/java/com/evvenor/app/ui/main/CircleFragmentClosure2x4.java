package com.evvenor.app.ui.main;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

class CircleFragmentClosure2x4 implements View.OnClickListener {
    final CircleFragmentClosure2    owner;
    private final JSONObject  json;

    CircleFragmentClosure2x4(final CircleFragmentClosure2 owner,
            final JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        owner.outer.openUserHome(json.getLong("fmid"));
    }
}
