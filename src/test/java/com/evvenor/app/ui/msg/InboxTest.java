package com.evvenor.app.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.chat.ChatTest;
import com.evvenor.app.ui.chat.SingleChatSettingsActivity;
import com.evvenor.app.ui.main.RelationActivity;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A friend request comes as a push into the verify inbox, and accepting it makes a friend. */
public class InboxTest extends AppTestCase {

	/**
	 * 山里人 asks for the friendship and 阿乡 accepts it, so each login must finish before the next
	 * step runs.
	 */
	@Test
	public void anAcceptedFriendRequestMakesAFriend() throws Exception {
		// 山里人 asks 阿乡 to be his friend from their private chat's settings
		assertTrue(login("13800000003", "333333").isFinishing());
		pause();
		Intent chat = ChatTest.chatWith(2);
		final SingleChatSettingsActivity settings = open(SingleChatSettingsActivity.class,
				new Intent().putExtra("data", chat.getSerializableExtra("CONVER_")));
		final View add = settings.findViewById(R.id.btn_add_friend);
		waitUntil(() -> add.getVisibility() == View.VISIBLE);
		add.performClick();
		waitUntil(() -> add.getVisibility() == View.GONE);
		// The exit event carries 3, the id of 山里人's account in the backend rows, and ends that
		// session before 阿乡 logs in.
		SysEventHelper.postAll("exit", new SysEvent(3L));
		pause();

		// 阿乡 logs in; the push service delivers the request's notice
		assertTrue(login("13800000002", "111111").isFinishing());
		pause();
		// This action and the Data extra are what the push receiver listens for; the JSON's type
		// "friend" routes the notice to the verify inbox.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jrdy.app.ui.push.update")
				.putExtra("com.avos.avoscloud.Data", "{\"type\":\"friend\",\"title\":\"验证消息\",\"alert\":\"山里人请求加你为好友\"}"));
		// The first idle runs the receiver; the second runs whatever it posted back while the test
		// paused.
		shadowOf(Looper.getMainLooper()).idle();
		pause();
		shadowOf(Looper.getMainLooper()).idle();

		// the conversation list opens the verify inbox for its rooms of type -3
		final MsgConfirmActivity inbox = open(MsgConfirmActivity.class, new Intent());
		List<String> texts = screen(inbox, "山里人");
		assertTrue(texts.toString(), texts.contains("验证消息"));
		// The request from 山里人 is the only row, so it sits at position 0.
		final View accept = inbox.msgList.getChildAt(0).findViewById(R.id.confirm_tv);
		accept.performClick();
		waitUntil(() -> inbox.msgList.getChildAt(0).findViewById(R.id.done_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, inbox.msgList.getChildAt(0).findViewById(R.id.done_tv).getVisibility());

		pause();
		// Relation "1" is the list the new friend must appear in.
		RelationActivity friends = open(RelationActivity.class, new Intent().putExtra(RelationActivity.PARAMS_RELATION, "1"));
		screen(friends, "山里人");
	}
}
