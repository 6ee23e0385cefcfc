/*
 * Hides the soft keyboard for the window a view belongs to, and shows it for an EditText after
 * focusing that field.
 */
package com.evvenor.app.utils.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏
 */
public class InputTools {

	/**
	 * 隐藏该控件所在窗口的软键盘
	 */
	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 输入框取得焦点并弹出软键盘
	 */
	public static void ShowKeyboard(EditText txt) {
		txt.requestFocus();
		InputMethodManager imm = (InputMethodManager) txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard to stay open until it is hidden explicitly, unlike the
		// SHOW_IMPLICIT used in KeyBoardUtils.
		imm.showSoftInput(txt, InputMethodManager.SHOW_FORCED);
	}
}
