/*
 * Abstract activity for a paged, pull-to-refresh list: onCreate builds a MyListViewWraper and
 * registers this activity as its load-more, refresh and item-click listener. Both a load-more
 * event and a refresh end in the subclass's loadMore, which reads the public start and hasMore
 * fields and must finish with stopAnim so the wrapper leaves its loading state. onRefresh resets
 * start, hasMore and the list before loading, and ignores further refreshes until stopAnim clears
 * the refreshing flag. Item clicks are forwarded to onItemClick, which does nothing unless a
 * subclass overrides it.
 */
package com.evvenor.app.utils.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public abstract class PullableListViewActivity extends BaseHeadActivity
		implements LoadMoreListView.OnLoadMoreListener,
		PullToRefreshView.OnRefreshListener, ListItemClickListener {
	/**
	 * Offset for the next load; the only change made in this class is the reset to 0 on refresh.
	 */
	public int start = 0;

	public MyListViewWraper wraper;
	public boolean hasMore = true;
	/**
	 * Guards onRefresh against starting a second reload; only the stopAnim methods clear it.
	 */
	private boolean refreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wraper = new MyListViewWraper(this, new MyListViewData()
				.setLoadmoreListener(this).setRefreshListener(this));
		wraper.setOnItemClickListener(this);
		addToContentView(wraper.getView());
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * 停止动画，或者刷新，或者加载更多
	 */
	public void stopAnim() {
		// Passes the current hasMore to the wrapper without changing it.
		wraper.afterLoad(hasMore);
		refreshing = false;
	}

	/**
	 * Stores the new value first, so for example stopAnim(false) also leaves hasMore false for
	 * later stopAnim() calls.
	 */
	public void stopAnim(boolean hasMore) {
		this.hasMore = hasMore;
		wraper.afterLoad(this.hasMore);
		refreshing = false;
	}

	@Override
	public void onRefresh() {
		// If stopAnim is never called after a refresh, refreshing stays true and every later pull
		// is ignored.
		if (!refreshing) {
			refreshing = true;
			start = 0;
			hasMore = true;
			// Empties the list before loading so the reloaded first page is not appended to the
			// old rows.
			wraper.clearAll();
			loadMore();
		}
	}

	/**
	 * 刷新或者加载的
	 */
	public abstract void loadMore();

	@Override
	public void click(DataItem data, AdapterView<?> parent, View view,
			int position, long id) {
		// Forwards the wrapper's callback unchanged to the overridable hook.
		onItemClick(data, parent, view, position, id);

	}

	/**
	 * 点击某一项的时候处理
	 * 
	 * @param data
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void onItemClick(DataItem data, AdapterView<?> parent, View view,
			int position, long id) {

	}

}
