package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到底部时加载更多的ListView
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private LoadListView.OnLoadMoreListener mOnLoadMoreListener;
	private boolean mIsLoading = false;// 正在加载
	private boolean mHasMore = true;// 还有更多数据
	private boolean mAtBottom = false;// 已滑到底部

	public LoadListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * 设置加载更多监听器
	 */
	public void setOnLoadMoreListener(LoadListView.OnLoadMoreListener listener) {
		this.mOnLoadMoreListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mAtBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mAtBottom) {
			onLoadMore();
		}
	}

	private void onLoadMore() {
		if (mOnLoadMoreListener != null && !mIsLoading && mHasMore) {
			mIsLoading = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * 加载结束
	 * @param hasMore 是否还有更多数据，没有时不再加载
	 */
	public void onLoadMoreComplete(boolean hasMore) {
		mIsLoading = false;
		mHasMore = hasMore;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
