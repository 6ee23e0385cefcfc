/*
 * Mutable holder for a row label's text style and its left and right padding; the style has a
 * setter only and may stay null, while both paddings default to 0.
 */
package com.evvenor.app.utils.view;

/**
 * 行视图中标签的样式：文字样式和左右空隙
 */
public class LabelStyle {
	private Integer labelStyle;// 标签文字的样式
	private int leftPadding;// 标签左边的空隙
	private int rightPadding;// 标签右边的空隙

	public LabelStyle() {

	}

	public void setLabelStyle(Integer labelStyle) {
		this.labelStyle = labelStyle;
	}

	public int getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
	}

	public int getRightPadding() {
		return rightPadding;
	}

	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
	}
}
