/*
 * Opens the expert screen for the tapped row and passes its creatorId; getIntValue gives 0 when
 * that field is missing.
 */
package com.evvenor.app.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.evvenor.app.utils.view.ViewHelper;

class ExpertItemClickListener implements AdapterView.OnItemClickListener {
	final ExpertFragment fragment;

	ExpertItemClickListener(ExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHelper.startExpertActivity(fragment.mActivity, fragment.mExpertAdapter.getItem(position).getIntValue("creatorId"));
	}
}
