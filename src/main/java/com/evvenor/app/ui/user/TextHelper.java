/*
 * Builds a reply's display text: a gray prefix followed by the reply content. Missing content
 * leaves the prefix alone.
 */
package com.evvenor.app.ui.user;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.Globals;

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
		// The span runs from 0 to the prefix length, so only the prefix is gray.
		return Globals.createSpannableText(REPLY_PREFIX + (content == null ? "" : content), 0, REPLY_PREFIX.length(), Color.GRAY);
	}
}
