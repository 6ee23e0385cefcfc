/* Stand-in for LeanCloud's AVIMConversation (the IM SDK can't be had here): one conversation as a client sees it. The conversations themselves (name, attributes, members) are kept in the process, where the app's server (the backend stand-in) creates and changes them as LeanCloud's server API would; a sent message (from a client, or from the app's server in a member's name) goes to every other member's client: at once when it is open, else when it next opens. */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMConversation {

	static final class Record {
		final String id;
		String name;
		final Map<String, Object> attributes = new HashMap<String, Object>();
		final List<String> members = new ArrayList<String>();

		Record(String id) {
			this.id = id;
		}
	}

	static final Map<String, Record> records = new HashMap<String, Record>();

	private final Record record;
	private final AVIMClient client;

	AVIMConversation(Record record, AVIMClient client) {
		this.record = record;
		this.client = client;
	}

	public String getConversationId() {
		return record.id;
	}

	public String getName() {
		return record.name;
	}

	public Object getAttribute(String key) {
		return record.attributes.get(key);
	}

	public List<String> getMembers() {
		return members(record);
	}

	private static List<String> members(Record record) {
		synchronized (AVIMConversation.class) {
			return new ArrayList<String>(record.members);
		}
	}

	/** Sends as this client: the message gets its id, time and sender, and each other member's client receives a copy; the callback is told once it is sent. */
	public void sendMessage(AVIMTypedMessage message, int flags, AVIMConversationCallback callback) {
		stamp(message, client.getClientId(), record);
		if (!getMembers().contains(client.getClientId())) {
			message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
			callback.done(new AVIMException());
			return;
		}
		message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
		callback.done(null);
		deliver(message, record);
	}

	/** LeanCloud's server API, as the app's server uses it: sends the message into the conversation in the name of the client from; each other member's client receives it on its main thread, as a message pushed from the server. */
	public static void sendOnServer(String id, String from, final AVIMTypedMessage message) {
		final Record record;
		synchronized (AVIMConversation.class) {
			record = records.get(id);
		}
		stamp(message, from, record);
		message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(message, record);
			}
		});
	}

	/** A sent message gets its sender, conversation, time and id. */
	private static void stamp(AVIMTypedMessage message, String from, Record record) {
		message.setFrom(from);
		message.setConversationId(record.id);
		message.setTimestamp(System.currentTimeMillis());
		message.setMessageId(UUID.randomUUID().toString());
		message.setMessageIOType(AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut);
	}

	/** Each member other than the sender receives a copy. */
	private static void deliver(AVIMTypedMessage message, Record record) {
		for (String member : members(record))
			if (!member.equals(message.getFrom()))
				AVIMClient.receive(member, (AVIMTypedMessage) message.received(), record);
	}

	/** LeanCloud's server API, as the app's server uses it: creates the conversation or sets its name, attributes and members. */
	public static synchronized void saveOnServer(String id, String name, Map<String, Object> attributes, List<String> members) {
		Record record = records.get(id);
		if (record == null) {
			record = new Record(id);
			records.put(id, record);
		}
		record.name = name;
		record.attributes.putAll(attributes);
		record.members.clear();
		record.members.addAll(members);
	}

	/** LeanCloud's server API: removes the conversation. */
	public static synchronized void deleteOnServer(String id) {
		records.remove(id);
	}
}
