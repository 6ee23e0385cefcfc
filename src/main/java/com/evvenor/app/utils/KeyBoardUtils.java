/*
 * Shows or hides the soft keyboard for an EditText. Opening focuses the field and asks for an
 * implicit show; closing delegates to InputTools.
 */
package com.evvenor.app.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evvenor.app.utils.helper.InputTools;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

	/**
	 * 打开软键盘
	 */
	public static void openKeybord(EditText mEditText, Context mContext) {
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		// The context is unused here; the view's own window token decides which keyboard is
		// hidden.
		InputTools.HideKeyboard(mEditText);
	}
}
