/*
 * Conversation helpers on top of the avoscloud IM client. They read the numeric "type" attribute
 * into a ConverType, check that conversations are usable, find the other member of a one-to-one
 * chat and query the server for conversations by objectId. fetchConvWithConvId stores the first
 * match in CacheManager before handing it to the caller. The shared event handler only logs
 * membership changes, and a lazily created singleton serves the instance methods.
 */
package com.evvenor.app.ui.chat.msg;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.evvenor.app.ui.chat.LencloudMsgHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.CallbackHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConverManager
{

	private static ConverManager mConversationManager;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ConverManager getInstance()
	{
		if (mConversationManager == null)
		{
			mConversationManager = new ConverManager();
		}
		return mConversationManager;
	}

	/**
	 * 获取会话类型
	 */
	public static ConverType typeOfConv(AVIMConversation conv) {
		try {
			// A missing attribute makes the Integer unboxing throw NullPointerException, which is
			// caught below so the method falls back to Group.
			int type = (Integer)conv.getAttribute("type");
			Globals.log("typeofconv::::" + type);
			return ConverType.fromInt(type);
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		return ConverType.Group;
	}

	public static ConverType typeOfConv(int type) {
		return ConverType.fromInt(type);
	}

	/**
	 * Every callback only logs the operator and the affected member ids; it changes no cache or
	 * state.
	 */
	private static AVIMConversationEventHandler conversationEventHandler = new AVIMConversationEventHandler() {
		@Override
		public void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String operator) {
			Globals.log("onmemberLeft:::" + operator + ",list:"+ Arrays.toString(members.toArray()));
		}

		@Override
		public void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String operator) {
			Globals.log("onMemberJoined:::"+ operator + ",list:"+ Arrays.toString(members.toArray()));
		}

		@Override
		public void onKicked(AVIMClient client, AVIMConversation conversation, String operator) {
			Globals.log("onKicked:::"+ operator);
		}

		@Override
		public void onInvited(AVIMClient client, AVIMConversation conversation, String operator) {
			Globals.log("onInvited:::"+ operator);
		}
	};

	public static AVIMConversationEventHandler getConvresationHandler() {
		return conversationEventHandler;
	}

	public void fetchConvWithConvId(String conversationId, final CallbackHandler callback) {
		Globals.log("lencloudMsgHelper::::"+ LencloudMsgHelper.isConnect());
		// When there is no connection or client, the method returns without calling the callback,
		// so the caller gets no answer at all.
		if (!LencloudMsgHelper.isConnect() || LencloudMsgHelper.getClient() == null) {
			return;
		}

		AVIMConversationQuery query = LencloudMsgHelper.getClient().getQuery();
		query.whereEqualTo("objectId", conversationId);
		query.findInBackground(new AVIMConversationQueryCallback() {
			@Override
			public void done(List<AVIMConversation> convs, AVException e) {
				// Three outcomes: an error gives (null, e), no match gives (null, null), and a
				// match is cached first and then passed as (conv, null).
				if (e != null) {
					callback.handleCallback(null, e);
				} else if (convs == null || convs.isEmpty()) {
					callback.handleCallback(null, null);
				} else {
					CacheManager.cacheConver(convs.get(0));
					callback.handleCallback(convs.get(0), null);
				}
			}
		});
	}


	/**
	 * 获取单聊的另一方id
	 */
	public String otherIdOfConv(AVIMConversation conv, String myId) {
		List<String> members = conv.getMembers();
		// Only Single conversations with exactly two members qualify; with members [a, b] and myId
		// a it returns b, and when myId is absent it returns members[0].
		if (typeOfConv(conv) == ConverType.Single && members.size() == 2) {
			if (members.get(0).equals(myId)) {
				return members.get(1);
			}
			return members.get(0);
		} else {
			throw new IllegalStateException("can't get other id, members=" + conv.getMembers());
		}
	}

	public void findConvs(List<String> convsid, AVIMConversationQueryCallback callback){
		// An empty id list skips the network and answers at once with an empty list and a null
		// error.
		if(convsid.size() > 0)
		{
			AVIMConversationQuery query = LencloudMsgHelper.getClient().getQuery();
			query.whereContainsIn("objectId", convsid);
			query.findInBackground(callback);
		}
		else
			callback.done(new ArrayList<AVIMConversation>(), null);
	}

	/**
	 * A conversation is valid only when its type is Single or Group, and a Group must also have a
	 * non-null name; a missing type makes it invalid.
	 */
	public static boolean isValidConver(AVIMConversation conv){
		Object type = conv.getAttribute("type");
		if(type == null)
			return false;
		int valuetype = (Integer)type;
		if(valuetype != ConverType.Single.getValue() && valuetype != ConverType.Group.getValue())
			return false;
		if(ConverType.fromInt(valuetype) == ConverType.Group){
			if(conv.getName() == null)
				return false;
		}
		return true;
	}
}
