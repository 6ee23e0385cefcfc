/* Stand-in for LeanCloud's AVIMTextMessage (the IM SDK can't be had here): a text message, kind -1. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

	public AVIMTextMessage() {
		super(-1);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
