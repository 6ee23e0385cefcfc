package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.ActivityResultHandler;

class EditActDetailContent$2 implements ActivityResultHandler {
    final EditActDetailContent content;

    EditActDetailContent$2(EditActDetailContent editActDetailContent) {
        this.content = editActDetailContent;
    }

    @Override
    public void execute(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            this.content.list.addRecord("item2", JSONObject.parseObject(data.getStringExtra("data")));
        }
    }
}
