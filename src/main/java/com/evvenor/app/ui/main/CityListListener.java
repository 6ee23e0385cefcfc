/*
 * Handles the region-list reply for the city filter popup: it swaps the spinner for the list and,
 * when data arrived, fills the popup adapter.
 */
package com.evvenor.app.ui.main;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class CityListListener extends RequestListener {
	final ExpertFragment fragment;

	CityListListener(ExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void execute(TaskData taskData) {
		fragment.mFilterListView.setVisibility(View.VISIBLE);
		fragment.mFilterProgressBar.setVisibility(View.GONE);
		if (taskData.getData() != null) {
			// The id-0 entry goes first; FilterItemClickListener treats id 0 as clearing the city
			// filter.
			JSONObject jsonObject = JSON.parseObject("{'id':0,'name':'全国'}");
			fragment.mPopupAdapter.add(jsonObject);
			JSONArray jsonArray = (JSONArray) taskData.getData();
			fragment.mPopupAdapter.addAll(jsonArray);
		}
	}
}
