/*
 * Base for paged lists built in code: a SwipeRefreshLayout wrapping a LoadListView.
 * Pull-to-refresh calls onRefreshData, reaching the bottom calls loadMore, and a tap passes the
 * adapter's JSON item to itemClick. Subclasses supply the adapter and data handling. The host
 * delivers results through setStart and setData and ends the spinner with loadComplete.
 */
package com.evvenor.app.ui.order;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.TaskData;

/**
 * 分页列表：数据由所在的Activity查询后通过setStart/setData交给列表，下拉刷新、滚到底加载更多
 */
public abstract class BaseListFragment extends BaseFragment {

	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected LoadListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are created in code rather than inflated, so no layout file is involved.
		mSwipeRefreshLayout = new SwipeRefreshLayout(getActivity());
		mListView = new LoadListView(getActivity());
		mSwipeRefreshLayout.addView(mListView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// getAdapter is also called on each click, so subclasses must return the same instance or
		// tapped positions will not match the shown rows.
		mListView.setAdapter(getAdapter());
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshData();
			}
		});
		mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(getAdapter().getItem(position), parent, view, position);
			}
		});
		return mSwipeRefreshLayout;
	}

	/**
	 * 结束刷新状态
	 */
	public void loadComplete() {
		// Safe to call before onCreateView or after the view is gone, when the field is still
		// null.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 下一页的起始位置
	 */
	public abstract void setStart(int start);

	/**
	 * 一页数据
	 */
	public abstract void setData(TaskData data);

	public abstract boolean isEmpty();

	public abstract void loadMore();

	public abstract void onRefreshData();

	public abstract void itemClick(JSONObject item, AdapterView<?> parent, View view, int position);

	public abstract JsonArrayBaseAdapter getAdapter();
}
