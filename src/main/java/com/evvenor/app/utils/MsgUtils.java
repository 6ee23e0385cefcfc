/*
 * Turns chat messages into one-line previews and wraps the Base64 form used for text message
 * bodies. decodeByBase64 undoes encodeByBase64, and both go through UTF-8 bytes.
 */
package com.evvenor.app.utils;

import android.content.Context;
import android.util.Base64;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 聊天消息工具
 */
public class MsgUtils {

	/**
	 * 消息的简要内容(会话列表、通知栏显示)，文本消息解码后原样返回
	 */
	public static String outlineOfMsg(AVIMTypedMessage message, Context context) {
		switch (message.getMessageType()) {
		// Only type -1 is treated as a text message, so the cast and the Base64 decode apply to it
		// alone; types without a case get an empty preview.
		case -1:
			return decodeByBase64(((AVIMTextMessage) message).getText());
		case -2:
			return "[图片]";
		case -3:
			return "[语音]";
		case -5:
			return "[位置]";
		default:
			return "";
		}
	}

	/**
	 * 文本消息发送前做了Base64编码，收到后解码
	 */
	public static String decodeByBase64(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName("UTF-8"));
	}

	/**
	 * Base64编码(UTF-8)，不换行，decodeByBase64可还原
	 */
	public static String encodeByBase64(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * 消息id、文件名用的uuid
	 */
	public static String uuid() {
		return UUID.randomUUID().toString();
	}
}
