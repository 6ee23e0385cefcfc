/* Stand-in for LeanCloud's AVIMConversationEventHandler (the IM SDK can't be had here): told of members joining, leaving, being kicked or invited. */
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {

	public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String operator);

	public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String operator);

	public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String operator);

	public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String operator);
}
