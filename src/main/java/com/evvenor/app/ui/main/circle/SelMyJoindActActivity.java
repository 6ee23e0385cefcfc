/*
 * Shows a pageable list of the activities the user has joined and hands the picked one back to the
 * caller. Each page is fetched from "ActivityAction.loadMyActivitys" with type 2 and the current
 * start offset. The response's "data" records are appended as "item" rows, the returned "start" is
 * kept for the next call, and "hasMore" goes to stopAnim. Tapping a row ends the screen with that
 * row's id.
 */
package com.evvenor.app.ui.main.circle;

import android.app.Activity;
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
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 选择我加入的活动
 * 
 */
public class SelMyJoindActActivity extends PullableListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The "item" view type is registered before the first refresh, so records added under that key
	// already have a layout to render with.
	wraper.addViewType("item", ActivityService.getActLineVType());
	onRefresh();
    }

    @Override
    public Object getTitleBar() {
	return "选择活动";
    }

    @Override
    public void loadMore() {
	JSONObject jo = new JSONObject();
	jo.put("type", 2);// 取出我曾经加入的活动
	jo.put("start", start);
	mRequestTask.invoke("ActivityAction.loadMyActivitys", jo, new RequestListener() {

	    @Override
	    public void execute(TaskData task_data) {
		JSONObject jo = (JSONObject) task_data.getData();
		JSONArray data = jo.getJSONArray("data");
		for (Object o : data) {
		    wraper.addRecord("item", o);
		}
		// The next offset comes from the server rather than being counted locally, so the next
		// loadMore continues where this page ended.
		start = jo.getIntValue("start");
		stopAnim(jo.getBoolean("hasMore"));
	    }
	});
    }

    @Override
    public void onItemClick(DataItem mDataItem, AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
	JSONObject jo = (JSONObject) mDataItem.getData();
	// Ends the screen with RESULT_OK and passes the row's long "id" under the key "id".
	ViewHelper.finish(SelMyJoindActActivity.this, Activity.RESULT_OK, "id", jo.getLong("id"));
    }
}
