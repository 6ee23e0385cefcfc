/*
 * Edit text that shows a delete icon on the right only while it has focus and holds text, and
 * clears the text when that icon is tapped. Text changes and focus changes both go through
 * updateDelIcon, the only place the icon is set or removed. The two setters change the input type
 * and return this for chaining.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除图标的输入框：有内容且获得焦点时右边显示删除图标，点击图标清空内容
 */
public class EditTextWithDel extends EditText {
	private Drawable mDelDrawable;

	public EditTextWithDel(Context context) {
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Bounds are set here because setCompoundDrawables draws with the drawable's bounds as
		// given.
		mDelDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		mDelDrawable.setBounds(0, 0, mDelDrawable.getIntrinsicWidth(), mDelDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDelIcon();
			}
		});
		// Called once so the initial icon state matches the current focus and text.
		updateDelIcon();
	}

	// 有内容且获得焦点时显示删除图标
	private void updateDelIcon() {
		// Index 2 is the right drawable. Left, top and bottom (0, 1, 3) are passed back unchanged,
		// so other compound drawables survive.
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = isFocused() && length() > 0 ? mDelDrawable : null;
		// The reference check skips the call when nothing changed, so a keystroke that keeps the
		// same state does not reset the drawables.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDelIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			// A tap counts only if it lands between the text area's right edge and the right
			// padding, where the right drawable sits. getTotalPaddingRight includes the drawable
			// and its padding.
			if (x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight()) {
				// Clearing the text fires afterTextChanged, which hides the icon. Returning true
				// consumes the ACTION_UP so the tap goes no further.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 只能输入数字
	 */
	public EditTextWithDel setInputTypeForNum() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		return this;
	}

	/**
	 * 作为密码输入，数字输入时为数字密码
	 */
	public EditTextWithDel setForPassword() {
		// The class bits decide the variation: numeric fields become numeric passwords, and
		// anything else becomes a text password. So call setInputTypeForNum first when both are
		// wanted.
		if ((getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		} else {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		return this;
	}
}
