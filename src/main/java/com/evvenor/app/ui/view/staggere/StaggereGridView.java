/*
 * Two-column staggered list built on a ScrollView. Every adapter item is created and measured up
 * front, then appended to whichever column is currently shorter, and any adapter change triggers a
 * full rebuild through the registered observer. Pull-to-refresh and load-more are detected from
 * touch and scroll events and reported once each to the listener, until stopRefresh or
 * stopLoadMore clears the busy flag.
 */
package com.evvenor.app.ui.view.staggere;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evvenor.app.ui.view.staggere.internal.PLA_AdapterView;

/**
 * 两列瀑布流：条目依次放入较矮的一列；下拉到顶刷新，滚动到底加载更多
 */
public class StaggereGridView extends PLA_AdapterView<ListAdapter> {

	public interface OnRefreshListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int COLUMNS = 2;
	/**
	 * Minimum downward finger travel between press and release, in the raw pixels of getY, that
	 * counts as a pull to refresh.
	 */
	private static final int PULL_DISTANCE = 60;

	private final LinearLayout mColumns;
	private ListAdapter mAdapter;
	private OnRefreshListViewListener mListener;
	private boolean mPullRefresh;
	private boolean mPullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private String mRefreshTime;
	private float mDownY;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public StaggereGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColumns = new LinearLayout(context);
		for (int i = 0; i < COLUMNS; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(mColumns);
	}

	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter
		// triggers rebuilds.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		layoutItems();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	private void layoutItems() {
		int[] heights = new int[COLUMNS];
		// Columns are emptied and every view is created again with a null convertView, so each
		// change costs one getView call per item.
		for (int i = 0; i < COLUMNS; i++)
			((LinearLayout) mColumns.getChildAt(i)).removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int position = 0; position < count; position++) {
			final int index = position;
			final View item = mAdapter.getView(position, null, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(item, index, mAdapter.getItemId(index));
				}
			});
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// Ties go to column 0: with tallies {0,0} the first item lands left; if it measures
			// 100 the tallies become {101,0} and the next item goes right.
			int shortest = heights[1] < heights[0] ? 1 : 0;
			// Each item adds one pixel beyond its measured height to its column's tally.
			heights[shortest] += item.getMeasuredHeight() + 1;
			((LinearLayout) mColumns.getChildAt(shortest)).addView(item);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void setOnRefreshListViewListener(OnRefreshListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mPullRefresh && !mRefreshing && mListener != null
				&& getScrollY() == 0 && ev.getY() - mDownY > PULL_DISTANCE) {
			// Fires only on release, with the scroll at the top and the finger more than 60 pixels
			// below where it pressed; mRefreshing blocks repeats until stopRefresh.
			mRefreshing = true;
			mListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Triggers once the viewport bottom reaches the columns' height, for example content 2000
		// high, view 800 high, scroll 1200.
		if (mPullLoad && !mLoading && mListener != null && t + getHeight() >= mColumns.getHeight()) {
			mLoading = true;
			mListener.onLoadMore();
		}
	}
}
