/*
 * ToggleButton shown only through the toggle_btn drawable: init makes the background transparent
 * and clears the padding and all text.
 */
package com.evvenor.app.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.evvenor.app.R;

/**
 *         自定义的是否按钮
 * 
 */
public class MyToggleButton extends ToggleButton {

	public MyToggleButton(Context context) {
		// Chains to the two-argument constructor, which already runs init, so init runs twice here
		// and reapplies the same settings.
		this(context, null);
		init();
	}

	private void init() {
		this.setButtonDrawable(R.drawable.toggle_btn);
		this.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		this.setPadding(0, 0, 0, 0);
		this.setText("");
		// On and off text are blanked too, because the platform swaps them into the label whenever
		// the checked state changes.
		this.setTextOff("");
		this.setTextOn("");
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
}
