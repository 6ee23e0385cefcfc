/* Stand-in for LeanCloud's AVIMConversation (the IM SDK can't be had here): one in-process conversation, known by its id. */
package com.avos.avoscloud.im.v2;

public class AVIMConversation {

	private final String conversationId;

	AVIMConversation(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getConversationId() {
		return conversationId;
	}
}
