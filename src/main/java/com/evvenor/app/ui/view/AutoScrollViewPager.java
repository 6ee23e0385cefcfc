/*
 * A ViewPager that, once auto-scroll is started, moves forward one page each interval, wraps from
 * the last page to the first, and pauses while a finger is down. The single mScrollTask reposts
 * itself. Start and stop both remove pending copies, so at most one is queued.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager（首页Banner），手指按下时暂停
 */
public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 3000;// 翻页间隔（毫秒）
	private boolean mAutoScroll = false;
	private boolean mStopByTouch = false;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			// The adapter is read on every tick, so page-count changes take effect without a
			// restart. With zero or one page nothing moves, but the task keeps rescheduling.
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				// Example: with 4 pages and page 3 showing, (3+1)%4 = 0 returns to the first page.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.mInterval = interval;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing any pending task first stops a second copy from doubling the scroll rate.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// mStopByTouch records that this touch paused scrolling, so lifting the finger restarts
		// only if auto-scroll was on at ACTION_DOWN. A pager stopped by code stays stopped.
		if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
			mStopByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStopByTouch) {
			mStopByTouch = false;
			startAutoScroll();
		}
		// Events still reach ViewPager, so manual swiping keeps working.
		return super.dispatchTouchEvent(ev);
	}
}
