/*
 * Panel under the chat input that keeps a reference to its target EditText and switches its own
 * visibility between shown and gone.
 */
package com.evvenor.app.ui.chat.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 聊天输入框下方的表情面板
 */
public class FaceRelativeLayout extends RelativeLayout {

	private EditText mEditText;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 选中的表情输入到这个输入框
	 */
	public void setEditTextComponent(EditText editText) {
		this.mEditText = editText;
	}

	/**
	 * 显示或隐藏表情面板
	 */
	public void toggleFaceView() {
		// Anything other than VISIBLE, including INVISIBLE, counts as hidden, so a first toggle
		// from INVISIBLE shows the panel.
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
