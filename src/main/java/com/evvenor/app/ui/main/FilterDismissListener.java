/*
 * Clears the selected look of the filter tab tapped last whenever the popup closes, including when
 * it closes from an outside touch.
 */
package com.evvenor.app.ui.main;

import android.widget.PopupWindow;

class FilterDismissListener implements PopupWindow.OnDismissListener {
	final ExpertFragment fragment;

	FilterDismissListener(ExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.mRootView.findViewById(fragment.mViewID).setSelected(false);
	}
}
