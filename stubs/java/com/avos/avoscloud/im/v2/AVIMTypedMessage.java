/* Stand-in for LeanCloud's AVIMTypedMessage (the IM SDK can't be had here): a chat message of a known kind (-1 text, -3 audio), with its sender, conversation, time and id. */
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessage {

	private final int messageType;
	private String from;
	private String conversationId;
	private long timestamp;
	private String messageId;

	protected AVIMTypedMessage(int messageType) {
		this.messageType = messageType;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getFrom() {
		return from;
	}

	public String getConversationId() {
		return conversationId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getMessageId() {
		return messageId;
	}
}
