/*
 * Applies one page of experts from the server reply to the fragment's list.
 */
package com.evvenor.app.ui.main;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class ExpertListListener extends RequestListener {
	final ExpertFragment fragment;

	ExpertListListener(ExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void execute(TaskData taskData) {
		if (taskData.getData() != null) {
			JSONObject jsonObject = (JSONObject) taskData.getData();
			// A refresh (pull, filter or search) clears the old rows first, while a load-more
			// reply just appends.
			if (fragment.mSwipeRefreshLayout.isRefreshing()) {
				fragment.mExpertAdapter.clear();
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			fragment.mExpertAdapter.addAll(jsonArray);
			fragment.mSwipeRefreshLayout.setRefreshing(false);
			// The server's start becomes the next request's offset, and hasMore tells the list
			// whether to keep offering load-more.
			fragment.mStart = jsonObject.getIntValue("start");
			fragment.mListView.onLoadMoreComplete(jsonObject.getBooleanValue("hasMore"));
		}
	}
}
