/*
 * Lazily created singleton that turns chat text into a SpannableString for display; emoji
 * characters stay as plain text, with no image substitution.
 */
package com.evvenor.app.ui.chat.face;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情：把文字中的表情符号转为显示用的文字
 */
public class FaceManager {

	private static FaceManager mInstance;

	public static synchronized FaceManager getInstance() {
		if (mInstance == null) {
			mInstance = new FaceManager();
		}
		return mInstance;
	}

	/**
	 * 表情以emoji字符直接显示
	 */
	public SpannableString getExpressionString(Context context, String text) {
		// A null text gives an empty span, so callers never get null back.
		return new SpannableString(text == null ? "" : text);
	}
}
