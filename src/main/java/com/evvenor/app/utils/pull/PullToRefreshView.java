/*
 * SwipeRefreshLayout subclass offering only the code constructor; its listener interface just
 * renames SwipeRefreshLayout.OnRefreshListener.
 */
package com.evvenor.app.utils.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新的容器：放入一个列表，在列表顶部下拉后回调onRefresh
 */
public class PullToRefreshView extends SwipeRefreshLayout {

	public PullToRefreshView(Context context) {
		super(context);
	}

	/**
	 * 下拉刷新监听器
	 */
	public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
	}
}
