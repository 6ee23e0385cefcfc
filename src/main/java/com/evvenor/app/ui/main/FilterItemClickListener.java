/*
 * Applies the tapped popup entry to the filter the popup was opened for, then refetches from the
 * first page and closes the popup.
 */
package com.evvenor.app.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.SPUtils;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
	final ExpertFragment fragment;

	FilterItemClickListener(ExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject jsonObject = fragment.mPopupAdapter.getItem(position);
		fragment.mSelName = jsonObject.getString("name");
		int selId = jsonObject.getIntValue("id");
		switch (fragment.mSelCode) {
		case 1:
			// Id 0 means all regions: the label is fixed, and an empty city name is both saved for
			// later and sent.
			fragment.mCityName = fragment.mSelName;
			if (selId == 0) {
				fragment.mSelName = "全国";
				fragment.mCityName = "";
			}
			SPUtils.put(fragment.mActivity, "CITYNAME", fragment.mCityName);
			fragment.mCityTextView.setText(fragment.mSelName);
			break;
		case 2:
			// The sex filter sends the entry's displayed name; id 0 stores an empty value, which
			// fetchExperts leaves out.
			if (selId != 0) {
				fragment.mSex = fragment.mSelName;
			} else {
				fragment.mSex = "";
			}
			fragment.mSexTextView.setText(fragment.mSelName);
			break;
		case 3:
			fragment.mSort = selId;
			fragment.mSortTextView.setText(fragment.mSelName);
			break;
		default:
			break;
		}
		fragment.onRefresh();
		fragment.mPopupWindow.dismiss();
	}
}
