package com.evvenor.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;

class EditActDetailContent$1 implements ListItemClickListener {
    final EditActDetailContent content;

    EditActDetailContent$1(EditActDetailContent editActDetailContent) {
        this.content = editActDetailContent;
    }

    @Override
    public void click(DataItem rowData, AdapterView<?> adapterView, View view, int position, long id) {
        JSONArray ja = new JSONArray();
        ja.add(JSONObject.parseObject("{text:'上移',action:'doup'}"));
        ja.add(JSONObject.parseObject("{text:'下移',action:'dodown'}"));
        ja.add(JSONObject.parseObject("{text:'编辑',action:'edit'}"));
        ja.add(JSONObject.parseObject("{text:'删除',action:'del'}"));
        DialogHelper.showMenuDialog(this.content.mActivity, ja, new EditActDetailContent$1$1(this, position, rowData));
    }
}
