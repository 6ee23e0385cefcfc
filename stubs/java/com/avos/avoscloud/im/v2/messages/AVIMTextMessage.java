/* Stand-in for LeanCloud's AVIMTextMessage (the IM SDK can't be had here): a text message, kind -1. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

	private String text;

	public AVIMTextMessage() {
		super(-1);
	}

	public String getText() {
		return text;
	}
}
