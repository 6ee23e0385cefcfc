/* Stand-in for LeanCloud's AVIMMessageManager (the IM SDK can't be had here): keeps, per message class, the handler that arriving messages of that class go to, and turns a kept message back into its typed kind. */
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVIMMessageManager {

	private static final Map<Class<? extends AVIMTypedMessage>, AVIMTypedMessageHandler<?>> handlers = new LinkedHashMap<Class<? extends AVIMTypedMessage>, AVIMTypedMessageHandler<?>>();

	public static synchronized void registerMessageHandler(Class<? extends AVIMTypedMessage> clazz, AVIMTypedMessageHandler<?> handler) {
		handlers.put(clazz, handler);
	}

	/** The typed message whose content the message holds, with its sender, conversation, time, id, status and direction. */
	public static AVIMTypedMessage parseTypedMessage(AVIMMessage message) {
		JSONObject content = JSON.parseObject(message.getContent());
		int type = content.getIntValue("_lctype");
		AVIMTypedMessage typed = type == -2 ? new AVIMImageMessage() : type == -3 ? new AVIMAudioMessage() : type == -5 ? new AVIMLocationMessage() : new AVIMTextMessage();
		typed.setContent(content);
		typed.from = message.from;
		typed.conversationId = message.conversationId;
		typed.timestamp = message.timestamp;
		typed.messageId = message.messageId;
		typed.messageStatus = message.messageStatus;
		typed.messageIOType = message.messageIOType;
		return typed;
	}

	/** Hands an arriving message to the handler of its class, else to the one of all typed messages. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void deliver(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
		AVIMTypedMessageHandler handler;
		synchronized (AVIMMessageManager.class) {
			handler = handlers.get(message.getClass());
			if (handler == null)
				handler = handlers.get(AVIMTypedMessage.class);
		}
		if (handler != null)
			handler.onMessage(message, conversation, client);
	}
}
