/*
 * List view that always measures to its full content height, using AT_MOST with the largest size a
 * MeasureSpec holds, so every row shows inside a scrolling parent.
 */
package com.evvenor.app.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的ListView，按内容撑开高度
 */
public class ShowListView extends ListView {
	public ShowListView(Context context) {
		super(context);
	}

	public ShowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
