/*
 * List view with pull-to-refresh. A downward drag of more than 60dp that starts while the list is
 * at its top calls OnPullDownListener once. A refreshing text is then drawn over the top until
 * onRefreshComplete is called. mDownY holds the drag's start Y, or -1 when no drag from the top is
 * tracked. mRefreshing blocks a second trigger during a refresh.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新的ListView：列表在顶部时下拉超过一定距离后松手，回调OnPullDownListener，
 * 刷新中在顶部显示上次刷新时间，onRefreshComplete()结束刷新
 */
public class PullListView extends ListView {
	private static final int TRIGGER_DP = 60;

	private OnPullDownListener mOnPullDownListener;
	private String mRefreshTime;
	private boolean mRefreshing;
	private float mDownY = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PullListView(Context context) {
		super(context);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		invalidate();
	}

	public ListView getRefreshableView() {
		return this;
	}

	private boolean isAtTop() {
		// At top means there are no children, or the first item is showing with its top not above
		// the top padding.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that begins mid-list is not tracked yet.
			mDownY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches its top during a move, tracking starts from that point. So
			// scrolling up and then continuing to drag down can still trigger.
			if (mDownY < 0 && isAtTop()) {
				mDownY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: at density 2 the threshold is 120 px, so releasing 150 px below the start
			// triggers and 100 px does not. Only the release point counts, not the deepest point.
			if (mDownY >= 0 && ev.getY() - mDownY > TRIGGER_DP * getResources().getDisplayMetrics().density
					&& !mRefreshing && mOnPullDownListener != null) {
				mRefreshing = true;
				invalidate();
				mOnPullDownListener.onPullDownRefresh();
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		}
		// Every event also goes to ListView, so the list scrolls normally during the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing) {
			String text = mRefreshTime == null ? "正在刷新..." : "正在刷新... 上次刷新: " + mRefreshTime;
			// The text is drawn after the children so it sits on top, one text size right of the
			// left padding and 1.5 text sizes below the top padding.
			canvas.drawText(text, getPaddingLeft() + mPaint.getTextSize(), getPaddingTop() + mPaint.getTextSize() * 1.5f, mPaint);
		}
	}

	public interface OnPullDownListener {
		void onPullDownRefresh();
	}
}
