/*
 * CheckBox subclass whose three constructors all run init, which sets the checkbox drawable as the
 * button and applies the same padding on all four sides.
 */
package com.evvenor.app.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evvenor.app.R;
import com.evvenor.app.utils.DensityUtils;

/**
 *         自定义的复选框按钮
 * 
 */
public class MyCheckBox extends CheckBox {

	public MyCheckBox(Context context) {
		super(context);
		init();
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		Drawable d = getContext().getResources().getDrawable(R.drawable.checkbox);
		this.setButtonDrawable(d);
		// One value from DensityUtils.dp2px for 10 is reused for left, top, right and bottom.
		int left = DensityUtils.dp2px(this.getContext(), 10);
		this.setPadding(left, left, left, left);
	}
}
