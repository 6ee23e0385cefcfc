/*
 * Variant of LoadMoreListView that sets the inherited mIsLoadingMore on every scroll: true when
 * the last item is visible, false for an empty list.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 滑到底部时加载更多的ListView
 */
public class LoadListView extends LoadMoreListView {

	public LoadListView(Context context) {
		super(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mIsLoadingMore = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
