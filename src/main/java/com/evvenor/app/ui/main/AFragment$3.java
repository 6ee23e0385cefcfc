package com.evvenor.app.ui.main;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class AFragment$3
        extends RequestListener {
    final AFragment fragment;

    public void execute(TaskData taskdata) {
        fragment.mFilterListView.setVisibility(View.VISIBLE);
        fragment.mFilterProgressBar.setVisibility(View.GONE);
        if (taskdata.getData() != null) {
            JSONArray jsonArray = (JSONArray) taskdata.getData();
            fragment.mPopupAdapter.addAll(JSON.parseArray("[{'name':'不限','id':0}]"));
            fragment.mPopupAdapter.addAll(jsonArray);
        }
    }

    AFragment$3(AFragment fragment) {
        this.fragment = fragment;
    }
}
