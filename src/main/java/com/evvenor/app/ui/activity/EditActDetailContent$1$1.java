package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.dialog.MenuDialog;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.List;

class EditActDetailContent$1$1 implements MenuDialog.OnMenuItemClickListener {
    final EditActDetailContent$1 handler;
    private final int index;
    private final DataItem item;

    EditActDetailContent$1$1(EditActDetailContent$1 editActDetailContent$1, int i, DataItem dataItem) {
        this.handler = editActDetailContent$1;
        this.index = i;
        this.item = dataItem;
    }

    // pos: 0 move up, 1 move down, 2 edit, 3 delete
    @Override
    public void onMenuItemClick(JSONObject param, int pos, View view) {
        List<DataItem> list;
        DataItem it;
        if (pos == 0) {
            list = this.handler.content.list.getmAdapter().getAllData();
            if (this.index > 0) {
                it = (DataItem) list.get(this.index);
                list.set(this.index, list.get(this.index - 1));
                list.set(this.index - 1, it);
                this.handler.content.list.notifyDatabaseChanged();
            }
        } else if (pos == 1) {
            list = this.handler.content.list.getmAdapter().getAllData();
            if (this.index < list.size() - 1) {
                it = (DataItem) list.get(this.index);
                list.set(this.index, list.get(this.index + 1));
                list.set(this.index + 1, it);
                this.handler.content.list.notifyDatabaseChanged();
            }
        }
        if (pos == 2) {
            JSONObject js = new JSONObject();
            js.put("data", this.item.getData());
            ViewHelper.openPage(this.handler.content.mActivity, EditActDetailSection.class, 1, "param", js.toJSONString(), new EditActDetailContent$1$1$1(this, this.item));
        } else if (pos == 3) {
            this.handler.content.list.getmAdapter().remove(this.index);
            this.handler.content.list.notifyDatabaseChanged();
        }
    }
}
