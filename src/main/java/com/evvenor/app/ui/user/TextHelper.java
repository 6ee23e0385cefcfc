package com.evvenor.app.ui.user;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;

/**
 * 文字显示辅助
 */
public class TextHelper {

	private static final String REPLY_PREFIX = "回复：";

	/**
	 * 回复的显示文字：“回复：”加回复内容
	 */
	public static CharSequence createReplyText(JSONObject reply) {
		String content = reply.getString("replyContent");
		SpannableString text = new SpannableString(REPLY_PREFIX + (content == null ? "" : content));
		text.setSpan(new ForegroundColorSpan(Color.GRAY), 0, REPLY_PREFIX.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
