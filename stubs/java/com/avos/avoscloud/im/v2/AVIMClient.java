/* Stand-in for LeanCloud's AVIMClient (the IM SDK can't be had here): an in-process chat client, one per client id, kept until it is closed. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

public class AVIMClient {

	private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

	private final String clientId;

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

	/** In process there is no server to reach: opening always succeeds. */
	public void open(AVIMClientCallback callback) {
		callback.done(this, null);
	}

	/** Closing drops the client, so the next getInstance of this id gives a new one. */
	public void close(AVIMClientCallback callback) {
		synchronized (AVIMClient.class) {
			clients.remove(clientId);
		}
		callback.done(this, null);
	}

	/** In process there is no network link, so a connection is never paused or resumed. */
	public static void setClientEventHandler(AVIMClientEventHandler handler) {
	}
}
