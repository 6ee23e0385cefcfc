package com.evvenor.app.ui.main;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class AFragment$5
        extends RequestListener {
    final AFragment fragment;

    public void execute(TaskData taskdata) {
        if (taskdata.getData() != null) {
            JSONObject jsonObject = (JSONObject) taskdata.getData();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (fragment.mSwipeRefreshLayout.isRefreshing()) {
                fragment.mActivityAdapter.clear();
            }
            fragment.mActivityAdapter.addAll(jsonArray);
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            fragment.mStart = jsonObject.getIntValue("start");
            boolean flag = jsonObject.getBooleanValue("hasMore");
            fragment.mListView.onLoadMoreComplete(flag);
            if (fragment.mActivityAdapter.isEmpty()) {
                fragment.mSwipeRefreshLayout.setVisibility(View.GONE);
                fragment.mEmptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                fragment.mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    AFragment$5(AFragment fragment) {
        this.fragment = fragment;
    }
}
