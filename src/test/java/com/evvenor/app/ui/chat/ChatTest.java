package com.evvenor.app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.card.CardActivity;
import com.evvenor.app.ui.main.MessageFragment;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/** O11: a private chat between two seeded users, through the LeanCloud IM stand-in. */
public class ChatTest extends AppTestCase {

	/** A page that hosts the conversation list, as the older main tab did. */
	public static class Host extends BaseActivity {
	}

	/** Logs in and opens the user's chat client, as the app does once it knows the user. */
	static void loginChat(String mobile, String pwd, String clientId) throws Exception {
		assertTrue(login(mobile, pwd).isFinishing());
		pause();
		LencloudMsgHelper.resetCurrentMsgClient(RuntimeEnvironment.getApplication());
		waitUntil(() -> LencloudMsgHelper.getClient() != null && clientId.equals(LencloudMsgHelper.getClient().getClientId()));
	}

	/** Logs out as the settings page does: the "exit" event closes the chat client. */
	static void logout(long userId) throws Exception {
		SysEventHelper.postAll("exit", new SysEvent(Long.valueOf(userId)));
		pause();
	}

	/** The chat page's intent a member's card opens (发消息): the private conversation with him, found or made. */
	public static Intent chatWith(long memberId) throws Exception {
		final CardActivity card = open(CardActivity.class, new Intent().putExtra("MEMBER_ID", memberId));
		final Field data = CardActivity.class.getDeclaredField("mData");
		data.setAccessible(true);
		waitUntil(() -> {
			try {
				return data.get(card) != null;// the card has come
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		pause();
		while (shadowOf(card).getNextStartedActivity() != null)
			;// the pages started before
		card.findViewById(R.id.msg_btn).performClick();
		waitUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
		return shadowOf(card).getNextStartedActivity();
	}

	/** Opens a chat page; close(…) ends it before another user logs in, as leaving the page does. */
	static ActivityController<ChatActivity> openChat(Intent intent) {
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	static void close(ActivityController<ChatActivity> chat) {
		chat.pause().stop().destroy();
	}

	/**
	 * Robolectric keeps static fields from test to test, where a device would start a new process: the chat helper
	 * starts this test with this application's request task and no cached black list.
	 */
	@Before
	public void newProcess() throws Exception {
		Field task = LencloudMsgHelper.class.getDeclaredField("mRequestTask");
		task.setAccessible(true);
		task.set(null, new RequestTask(RuntimeEnvironment.getApplication()));
		LencloudMsgHelper.mCacheBlackUser.clear();
	}

	/** Logs out the last chat user, so that his client is closed before the next test's users come. */
	@After
	public void logoutChat() throws Exception {
		if (LencloudMsgHelper.getClient() != null)
			logout(Long.parseLong(LencloudMsgHelper.getClient().getClientId()));
	}

	static ListView chatList(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.chatlist);
	}

	@Test
	public void textImageAndLocationReachTheOtherUser() throws Exception {
		loginChat("13800000001", "123456", "1");
		// 小美 opens 阿乡's card and starts a private chat from it
		ActivityController<ChatActivity> page = openChat(chatWith(2));
		final ChatActivity chat = page.get();
		assertTrue(screen(chat).toString(), screen(chat).contains("阿乡"));

		type(chat, R.id.content, "晚上一起看灯会");
		chat.findViewById(R.id.send_text).performClick();
		type(chat, R.id.content, "");
		chat.findViewById(R.id.send_text).performClick();// an empty message is not sent

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lantern.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		chat.findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		chat.findViewById(R.id.location).performClick();
		Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
		HashMap<String, Object> place = new HashMap<String, Object>();
		place.put("lat", 30.25);
		place.put("lon", 120.16);
		place.put("addr", "西湖边的灯会");
		place.put("picUrl", "");
		shadowOf(chat).receiveResult(where, Activity.RESULT_OK, new Intent().putExtra("data", place));
		waitUntil(() -> chatList(chat).getAdapter().getCount() == 3);
		assertEquals(3, chatList(chat).getAdapter().getCount());
		close(page);
		logout(1);

		// 阿乡 logs in: the messages sent while he was away arrive
		loginChat("13800000002", "111111", "2");
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		final MessageFragment list = new MessageFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		List<String> texts = screen(host, "小美");

		ListView rooms = (ListView) host.findViewById(R.id.mtb_listView);
		shadowOf(rooms).performItemClick(0);
		final ChatActivity received = (ChatActivity) open(shadowOf(host).getNextStartedActivityForResult().intent);
		texts = screen(received, "晚上一起看灯会");
		assertTrue(texts.toString(), texts.contains("西湖边的灯会"));
		// the date line, the text, the picture and the place
		waitUntil(() -> chatList(received).getAdapter().getCount() == 4);
		assertEquals(4, chatList(received).getAdapter().getCount());
	}
}
