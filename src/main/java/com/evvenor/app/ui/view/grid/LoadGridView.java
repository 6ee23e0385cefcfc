/*
 * Grid view that is its own scroll listener and calls OnLoadMoreListener when scrolling stops with
 * the last item visible. Setting a different scroll listener would turn this off.
 */
package com.evvenor.app.ui.view.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 滑到底部时加载更多的GridView
 */
public class LoadGridView extends GridView implements AbsListView.OnScrollListener {
	private LoadGridView.OnLoadMoreListener mOnLoadMoreListener;
	private boolean mAtBottom = false;// 已滑到底部

	public LoadGridView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public LoadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * 设置加载更多监听器
	 */
	public void setOnLoadMoreListener(LoadGridView.OnLoadMoreListener listener) {
		this.mOnLoadMoreListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The bottom counts as reached when the visible items reach the total, and an empty grid
		// never counts. Example: first 8, visible 4, total 12 gives 12 >= 12.
		mAtBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The load fires only when scrolling settles, once per stop at the bottom rather than on
		// every scroll frame.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mAtBottom && mOnLoadMoreListener != null) {
			mOnLoadMoreListener.execute();
		}
	}

	public interface OnLoadMoreListener {
		void execute();
	}
}
