/*
 * Reads the search box into the keyword filter and reloads from the first page; an empty keyword
 * is not sent.
 */
package com.evvenor.app.ui.main;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final ExpertFragment fragment;

	SearchClickListener(ExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.mKeyWord = fragment.mActivity.getEditTextStr(fragment.mKeyWordEditText);
		fragment.onRefresh();
	}
}
