/*
 * Collects the options for a list view through setters that return the object itself, so calls can
 * be chained. The options are a header view, a view shown for empty results, swipe, showcode and
 * auto-height flags, and listeners for pull-to-refresh and load-more. Refresh and load-more have
 * no flags of their own: each is enabled exactly when its listener is non-null.
 */
package com.evvenor.app.utils.wrap.vo;

import android.view.View;

import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.utils.pull.PullToRefreshView;

public class MyListViewData {
	private View headView;
	/**
	 * These flags start as false, the Java default, until their setters are called.
	 */
	private boolean swipeflag;
	private boolean showcode;
	private View notFoundView;
	private boolean autoHeight;

	private PullToRefreshView.OnRefreshListener refreshListener;
	private LoadMoreListView.OnLoadMoreListener loadmoreListener;

	public boolean isAutoHeight() {
		return autoHeight;
	}

	public MyListViewData setAutoHeight(boolean autoHeight) {
		this.autoHeight = autoHeight;
		return this;
	}

	public boolean isSwipeflag() {
		return swipeflag;
	}

	public MyListViewData setSwipeflag(boolean swipeflag) {
		this.swipeflag = swipeflag;
		return this;
	}

	public boolean isShowcode() {
		return showcode;
	}

	public MyListViewData setShowcode(boolean showcode) {
		this.showcode = showcode;
		return this;
	}

	/**
	 * Derived from the listener, so passing null to setRefreshListener turns refreshing off;
	 * isLoadmoreable works the same way with its listener.
	 */
	public boolean isRefreshable() {
		return refreshListener != null;
	}

	public boolean isLoadmoreable() {
		return loadmoreListener != null;
	}

	public PullToRefreshView.OnRefreshListener getRefreshListener() {
		return refreshListener;
	}

	public MyListViewData setRefreshListener(PullToRefreshView.OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		return this;
	}

	public LoadMoreListView.OnLoadMoreListener getLoadmoreListener() {
		return loadmoreListener;
	}

	public MyListViewData setLoadmoreListener(LoadMoreListView.OnLoadMoreListener loadmoreListener) {
		this.loadmoreListener = loadmoreListener;
		return this;
	}

	public View getHeadView() {
		return headView;
	}

	public MyListViewData setHeadView(View headView) {
		this.headView = headView;
		return this;
	}

	public View getNotFoundView() {
		return notFoundView;
	}

	public MyListViewData setNotFoundView(View notFoundView) {
		this.notFoundView = notFoundView;
		return this;
	}

}
