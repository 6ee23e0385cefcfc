/*
 * Reuses the parent search page, with its box, debounce, paging and activityItem rows, to search
 * published activities. It sends no request on open and ignores searchType.
 */
package com.evvenor.app.ui.search;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class PublishSearchActivity extends DetailSearchActivity{
	
	
	public Object getTitleBar() {
		return "搜索";
	}
	
	/**
	 * Left empty, so nothing is requested until the user submits or types in the box.
	 */
	protected void initData(){
	}
	
	/**
	 * Always calls "GlobalAction.searchPubActivity" and updates mStart, mHasMore and the pending
	 * flag exactly as the parent's activity branch does.
	 */
	protected void doSearch(){
		JSONObject json = new JSONObject();
		json.put("start", this.mStart);
		json.put("keyword", this.keyword);
		
		this.mRequestTask.invoke("GlobalAction.searchPubActivity", json, new RequestListener(){

			@Override
			public void execute(TaskData taskData) {
				try {
					if(taskData != null){
						JSONObject data = (JSONObject)taskData.getData();
						addActivitys(data.getJSONArray("data"));
						mStart = data.getIntValue("start");
						mHasMore = data.getBooleanValue("hasMore");
					}
				} finally{
					waittingSearch = false;
					mList.afterLoad(mHasMore);
				}
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				waittingSearch = false;
			}
			
		}, new InvokeConfig());
		
	}
}
