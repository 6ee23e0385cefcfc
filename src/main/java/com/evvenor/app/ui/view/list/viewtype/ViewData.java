/*
 * Mutable tag object of a form field view, holding the inner input view and its current value,
 * which the field adapters update after a choice.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.view.View;

/**
 * 表单项视图的标记数据：内部的输入控件和当前的值
 */
public class ViewData {
	private View innerView;// 内部的输入控件
	private Object value;// 当前的值

	public ViewData() {

	}

	public View getInnerView() {
		return innerView;
	}

	public void setInnerView(View innerView) {
		this.innerView = innerView;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
