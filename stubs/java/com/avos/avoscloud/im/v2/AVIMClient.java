/* Stand-in for LeanCloud's AVIMClient (the IM SDK can't be had here): an in-process chat client, one per client id, kept until it is closed. Messages sent to a client that isn't open wait in the process (as on LeanCloud's server) and reach the message handlers when it opens. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

	private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
	private static final Map<String, List<Object[]>> waiting = new HashMap<String, List<Object[]>>();

	private final String clientId;
	private boolean open;

	private AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	public static synchronized AVIMClient getInstance(String clientId) {
		AVIMClient client = clients.get(clientId);
		if (client == null) {
			client = new AVIMClient(clientId);
			clients.put(clientId, client);
		}
		return client;
	}

	public String getClientId() {
		return clientId;
	}

	/** In process there is no server to reach: opening always succeeds, and the messages that waited for this client arrive. */
	public void open(AVIMClientCallback callback) {
		List<Object[]> arrived;
		synchronized (AVIMClient.class) {
			open = true;
			arrived = waiting.remove(clientId);
		}
		callback.done(this, null);
		if (arrived != null)
			for (Object[] message : arrived)
				AVIMMessageManager.deliver((AVIMTypedMessage) message[0], new AVIMConversation((AVIMConversation.Record) message[1], this), this);
	}

	/** Closing drops the client, so the next getInstance of this id gives a new one. */
	public void close(AVIMClientCallback callback) {
		synchronized (AVIMClient.class) {
			open = false;
			clients.remove(clientId);
		}
		callback.done(this, null);
	}

	public AVIMConversationQuery getQuery() {
		return new AVIMConversationQuery(this);
	}

	/** In process there is no network link, so a connection is never paused or resumed. */
	public static void setClientEventHandler(AVIMClientEventHandler handler) {
	}

	/** A message for a member: to its client's handlers when it is open, else kept until it opens. */
	static void receive(String clientId, AVIMTypedMessage message, AVIMConversation.Record record) {
		AVIMClient client;
		synchronized (AVIMClient.class) {
			client = clients.get(clientId);
			if (client == null || !client.open) {
				List<Object[]> list = waiting.get(clientId);
				if (list == null)
					waiting.put(clientId, list = new ArrayList<Object[]>());
				list.add(new Object[] { message, record });
				return;
			}
		}
		AVIMMessageManager.deliver(message, new AVIMConversation(record, client), client);
	}
}
