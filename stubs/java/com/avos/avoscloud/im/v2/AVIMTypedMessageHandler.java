/* Stand-in for LeanCloud's AVIMTypedMessageHandler (the IM SDK can't be had here): told of each message that arrives in a conversation, and of each receipt for a sent one. */
package com.avos.avoscloud.im.v2;

public abstract class AVIMTypedMessageHandler<T extends AVIMTypedMessage> {

	public abstract void onMessage(T message, AVIMConversation conversation, AVIMClient client);

	public abstract void onMessageReceipt(T message, AVIMConversation conversation, AVIMClient client);
}
