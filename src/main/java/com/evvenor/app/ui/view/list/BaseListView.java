/*
 * List view that, with auto height on, measures tall enough for all its items for nesting in a
 * scrolling parent. Its own scrolling is not blocked.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表的基类，可设置为按内容撑开高度（嵌在ScrollView中时使用）
 */
public class BaseListView extends ListView {
	private boolean mAutoHeight = false;

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置是否按内容撑开高度
	 */
	public void setAutoHeight(boolean autoHeight) {
		// Only a real change triggers a relayout.
		if (mAutoHeight != autoHeight) {
			mAutoHeight = autoHeight;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAutoHeight) {
			// MAX_VALUE >> 2 fits in a MeasureSpec's size bits. AT_MOST with it lets the list
			// measure every row.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
