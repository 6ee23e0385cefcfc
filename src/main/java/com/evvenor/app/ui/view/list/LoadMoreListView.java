/*
 * Adds automatic paging to the list: it watches its own scrolling, and when scrolling stops near
 * the end it calls the load-more listener once. A busy flag blocks further calls until
 * onLoadMoreComplete runs. The argument to onLoadMoreComplete turns automatic loading off (false)
 * or back on (true), so each load must end with that call.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.evvenor.app.utils.Globals;

/**
 * 自定义上拉加载更多的ListView
 */
public class LoadMoreListView extends BaseListView implements AbsListView.OnScrollListener {
	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener;
	protected boolean mIsLoadingMore = false;
	private boolean mAutoLoadingMore = true;
    private boolean isloadding=false;

	public LoadMoreListView(Context context) {
		super(context);
		initComponent(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent(context);
	}

	/*------------------------- 初始化 --------------------------*/
	
	public void initComponent(Context context) {
		// The list is its own scroll listener; replacing it through setOnScrollListener elsewhere
		// stops automatic loading.
		setOnScrollListener(this);
	}

	/**
	 * 设置加载更多监听器
	 */
	public void setOnLoadMoreListener(LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener) {
		this.mOnLoadMoreListener = mOnLoadMoreListener;
	}

	/*----------------------- OnScrollListener -------------------------*/

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Marks the end zone once the visible rows come within one screen of the last row: with 10
		// visible of 30, first row 11 gives 21 > 20, so true.
		if ((firstVisibleItem + visibleItemCount) > (totalItemCount - visibleItemCount)) {
			mIsLoadingMore = true;
		} else {
			mIsLoadingMore = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mIsLoadingMore) {
			if (mAutoLoadingMore) {
				onLoadMore();
			}
		}
	}

	/*------------------------- 上下滑加载更多 --------------------------*/

	public void onLoadMore() {
		// Can also be called directly; a direct call ignores the automatic-loading switch but
		// still respects the busy flag.
		if (mOnLoadMoreListener != null&&!isloadding) {
            isloadding=true;

            mOnLoadMoreListener.onLoadMore();
            Globals.log("==onLoadMore2:");
		}
	}

	public void onLoadMoreComplete(boolean bl) {
        Globals.log("a1:"+bl);
		if (!bl) {
			mAutoLoadingMore = false;
		} else {
			mAutoLoadingMore = true;
		}
        isloadding=false;
	}

	public interface OnLoadMoreListener {
		public abstract void onLoadMore();
	}
}
