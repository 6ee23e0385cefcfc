/*
 * RadioButton subclass whose constructors pass their arguments straight to RadioButton, adding no
 * behaviour of their own.
 */
package com.evvenor.app.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 *         自定义的单选按钮
 * 
 */
public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
