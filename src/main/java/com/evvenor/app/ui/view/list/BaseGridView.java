/*
 * Grid view whose scrolling can be switched off. When off, it measures to its full content height
 * and swallows move events, so it can sit inside a scrolling parent.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 表格视图的基类，可禁止滚动（禁止时按内容撑开高度，嵌在ScrollView中使用）
 */
public class BaseGridView extends GridView {
	private boolean mDisableScroll = false;

	public BaseGridView(Context context) {
		super(context);
	}

	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否禁止滚动
	 */
	public void setDisableScroll(boolean disableScroll) {
		if (mDisableScroll != disableScroll) {
			mDisableScroll = disableScroll;
			// requestLayout reruns onMeasure under the new mode.
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDisableScroll) {
			// AT_MOST with MAX_VALUE >> 2, the largest size a MeasureSpec can carry, lets the grid
			// report the height of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are swallowed so the grid never scrolls. Down and up still pass through, so
		// item clicks work.
		if (mDisableScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
