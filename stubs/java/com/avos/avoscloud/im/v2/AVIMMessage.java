/* Stand-in for LeanCloud's AVIMMessage (the IM SDK can't be had here): a message with its sender, conversation, time, id, sending status and direction. */
package com.avos.avoscloud.im.v2;

public class AVIMMessage implements Cloneable {

	public enum AVIMMessageStatus {
		AVIMMessageStatusNone, AVIMMessageStatusSending, AVIMMessageStatusSent, AVIMMessageStatusFailed
	}

	public enum AVIMMessageIOType {
		AVIMMessageIOTypeIn, AVIMMessageIOTypeOut
	}

	String from;
	String conversationId;
	long timestamp;
	String messageId;
	AVIMMessageStatus messageStatus = AVIMMessageStatus.AVIMMessageStatusNone;
	AVIMMessageIOType messageIOType = AVIMMessageIOType.AVIMMessageIOTypeOut;
	String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public AVIMMessageStatus getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(AVIMMessageStatus messageStatus) {
		this.messageStatus = messageStatus;
	}

	public AVIMMessageIOType getMessageIOType() {
		return messageIOType;
	}

	public void setMessageIOType(AVIMMessageIOType messageIOType) {
		this.messageIOType = messageIOType;
	}

	/** The copy another member receives. */
	AVIMMessage received() {
		try {
			AVIMMessage copy = (AVIMMessage) clone();
			copy.messageIOType = AVIMMessageIOType.AVIMMessageIOTypeIn;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
