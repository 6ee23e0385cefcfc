/* Stand-in for LeanCloud's AVIMConversationQuery (the IM SDK can't be had here): finds, among the kept conversations this client is a member of, those whose id equals or is in the given ones. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AVIMConversationQuery {

	private final AVIMClient client;
	private Collection<?> ids = Collections.emptyList();

	AVIMConversationQuery(AVIMClient client) {
		this.client = client;
	}

	/** Only "objectId" (the conversation's id) is asked for. */
	public AVIMConversationQuery whereEqualTo(String key, Object value) {
		ids = Collections.singletonList(value);
		return this;
	}

	public AVIMConversationQuery whereContainsIn(String key, Collection<?> values) {
		ids = values;
		return this;
	}

	public void findInBackground(AVIMConversationQueryCallback callback) {
		List<AVIMConversation> found = new ArrayList<AVIMConversation>();
		synchronized (AVIMConversation.class) {
			for (Object id : ids) {
				AVIMConversation.Record record = AVIMConversation.records.get(String.valueOf(id));
				if (record != null && record.members.contains(client.getClientId()))
					found.add(new AVIMConversation(record, client));
			}
		}
		callback.done(found, null);
	}
}
