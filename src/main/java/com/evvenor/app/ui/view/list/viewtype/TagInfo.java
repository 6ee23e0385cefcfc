/*
 * Holds a tapped tag's view together with its position, both fixed at construction.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.view.View;

/**
 * TextLabelView中被点中的标签：标签视图及其位置
 */
public class TagInfo {
	private View view;
	private int position;

	public TagInfo(View view, int position) {
		this.view = view;
		this.position = position;
	}

	public View getView() {
		return view;
	}

	public int getPosition() {
		return position;
	}
}
