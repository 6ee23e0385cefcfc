/*
 * Lists the activities related to one activity, loading them page by page. onCreate reads the
 * activity id, sets up the inherited list wrapper and loads the first page. Each response moves
 * the inherited start cursor forward, updates hasMore, appends rows and stops the pull animation.
 * Tapping a row opens that activity's detail page.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.wrap.MyListViewWraper;

public class RelativeActivity extends PullableListViewActivity {

    private Long activityId;

    MyListViewWraper localWrapper;

    @Override
    public Object getTitleBar() {
        return "相关活动";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must use this exact key spelling; if the extra is missing, the id is 0.
        activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0);

        localWrapper = wraper;
        localWrapper.getListView().setDividerHeight(1);
        // Registers the "item" row type that addRecord uses in loadMore.
        localWrapper.addViewType("item", ActivityService.getActLineVType());// 通用活动列表类型

        loadMore();
    }

    @Override
    public void loadMore() {
        JSONObject data = new JSONObject();
        data.put("activityId", activityId);
        // Sends the cursor from the last response; it holds the base class's starting value on the
        // first call.
        data.put("start", start);
        this.mRequestTask.invoke("ActivityAction.findRelatedActivity", data, true, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                // Assumes a non-null object result with "start", "hasMore" and "data".
                JSONObject resultObj = (JSONObject) taskData.getData();
                start = resultObj.getIntValue("start");
                hasMore = resultObj.getBooleanValue("hasMore");
                JSONArray datas = resultObj.getJSONArray("data");
                for (Object item : datas) {
                    localWrapper.addRecord("item", item);
                }
                // Tells the wrapper whether another page can be pulled.
                localWrapper.afterLoad(hasMore);
                stopAnim();
            }

        }, false, true);
    }

    @Override
    public void onItemClick(DataItem dataItem, AdapterView<?> parent, View view, int position, long id) {
        Object jsonData = dataItem.getData();
        // Row data must be a JSON object carrying an "id".
        ActivityService.openDetailPage(RelativeActivity.this, ((JSONObject) jsonData).getLong("id"), false);
        super.onItemClick(dataItem, parent, view, position, id);
    }
}
