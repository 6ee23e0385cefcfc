/*
 * A GridView for nesting inside another scrolling view: it measures tall enough to show every row
 * and swallows move gestures so it never scrolls itself.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.evvenor.app.R;

/**
 * 嵌套联动GridView
 * 
 */
public class ShowGridView extends GridView {
	public ShowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShowGridView(Context context) {
		super(context);
		init();
	}

	public ShowGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
        setBackgroundColor(Color.WHITE);
        setSelector(R.drawable.transparent);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the largest usable size is
		// Integer.MAX_VALUE >> 2; AT_MOST with that bound lets the grid measure its full content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are consumed here and never reach GridView's own handling, while down and up
		// events still pass through for taps.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
