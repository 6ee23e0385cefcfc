/* Stand-in for LeanCloud's AVIMMessageManager (the IM SDK can't be had here): keeps, per message class, the handler that arriving messages of that class go to. */
package com.avos.avoscloud.im.v2;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVIMMessageManager {

	private static final Map<Class<? extends AVIMTypedMessage>, AVIMTypedMessageHandler<?>> handlers = new LinkedHashMap<Class<? extends AVIMTypedMessage>, AVIMTypedMessageHandler<?>>();

	public static synchronized void registerMessageHandler(Class<? extends AVIMTypedMessage> clazz, AVIMTypedMessageHandler<?> handler) {
		handlers.put(clazz, handler);
	}
}
