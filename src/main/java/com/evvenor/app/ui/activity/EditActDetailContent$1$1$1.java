package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.event.ActivityResultHandler;

class EditActDetailContent$1$1$1 implements ActivityResultHandler {
    final EditActDetailContent$1$1 listener;
    private final DataItem item;

    EditActDetailContent$1$1$1(EditActDetailContent$1$1 editActDetailContent$1_1, DataItem dataItem) {
        this.listener = editActDetailContent$1_1;
        this.item = dataItem;
    }

    @Override
    public void execute(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            ((JSONObject) this.item.getData()).putAll(JSONObject.parseObject(data.getStringExtra("data")));
            this.listener.handler.content.list.notifyDatabaseChanged();
        }
    }
}
