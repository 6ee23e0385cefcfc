/*
 * Form page base: onCreate puts a vertical LinearLayout inside a ScrollView and adds it to the
 * header activity's content, and subclasses then append rows through the addLine overloads. Rows
 * given as LineViewData are built into views by FormHelper; any other object is added as a View.
 * getLineView finds a row by scanning children tagged with LineViewData of a matching id, and
 * setLineData uses it to replace that row's middle content. mLinesView exists only after onCreate,
 * so rows can be added only from then on.
 */
package com.evvenor.app.utils.page;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;

/**
 * 表单页面：内容是一行一行的表单行（LineView），可以按行的id更新内容
 */
public abstract class BaseFormActivity2 extends BaseHeadActivity {

	/**
	 * 表单行的容器
	 */
	protected LinearLayout mLinesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		mLinesView = new LinearLayout(this);
		mLinesView.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(mLinesView, new ScrollView.LayoutParams(
				ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
		addToContentView(scrollView);
	}

	/**
	 * 添加一行：LineViewData创建成LineView，其它视图直接加入
	 */
	public View addLine(Object line) {
		return addLine(line, 0);
	}

	/**
	 * 添加一个表单行
	 */
	public LineView addLine(LineViewData line) {
		// The cast relies on FormHelper.createLineView producing a LineView.
		return (LineView) addLine(line, 0);
	}

	/**
	 * 按给定的布局参数添加一行视图
	 */
	public View addLine(View view, LinearLayout.LayoutParams params) {
		mLinesView.addView(view, params);
		return view;
	}

	/**
	 * 添加一行，与上一行之间留出marginTop(dp)的空隙
	 */
	public View addLine(Object line, int marginTop) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// marginTop is given in dp and converted to px by DensityUtils before it becomes the top
		// margin.
		params.topMargin = DensityUtils.dp2px(this, marginTop);
		return addLine(line, params);
	}

	/**
	 * 添加一行，按给定的布局参数
	 */
	public View addLine(Object line, LinearLayout.LayoutParams params) {
		View view;
		if (line instanceof LineViewData) {
			view = FormHelper.createLineView(this, (LineViewData) line);
		} else {
			// Any object that is not LineViewData must be a View, or this cast throws
			// ClassCastException.
			view = (View) line;
		}
		mLinesView.addView(view, params);
		return view;
	}

	/**
	 * 按行的id找到表单行
	 */
	public LineView getLineView(String id) {
		for (int i = 0; i < mLinesView.getChildCount(); i++) {
			View child = mLinesView.getChildAt(i);
			// Only a LineView whose tag is LineViewData with an equal id matches; the first match
			// wins, and id must be non-null because equals is called on it.
			if (child instanceof LineView && child.getTag() instanceof LineViewData
					&& id.equals(((LineViewData) child.getTag()).getId())) {
				return (LineView) child;
			}
		}
		// No matching row.
		return null;
	}

	/**
	 * 设置某一行中间显示的内容
	 */
	public void setLineData(String id, Object value) {
		LineView lineView = getLineView(id);
		if (lineView != null) {
			// An unknown id is ignored; the value becomes the only middle item.
			lineView.resetMiddle(new Object[] { value });
		}
	}

	/**
	 * 添加一行不带边距的视图，占满宽度
	 */
	public void addNoBorderLine(View view) {
		mLinesView.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 清除所有的行
	 */
	public void clearAllLines() {
		// Also removes views added through addNoBorderLine or addLine(View, params).
		mLinesView.removeAllViews();
	}
}
