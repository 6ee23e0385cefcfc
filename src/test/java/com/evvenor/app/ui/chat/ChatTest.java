package com.evvenor.app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.card.CardActivity;
import com.evvenor.app.ui.main.ContactsTest;
import com.evvenor.app.ui.chat.msg.CacheManager;
import com.evvenor.app.ui.main.MessageFragment;
import com.evvenor.app.ui.settings.SettingsActivity_;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A private chat between two seeded users, through the LeanCloud IM stand-in. */
public class ChatTest extends AppTestCase {

	/** A page that hosts the conversation list, as the older main tab did. */
	public static class Host extends BaseActivity {
	}

	/** Logs in on the login page, which opens the user's chat client. */
	public static void loginChat(String mobile, String pwd, String clientId) throws Exception {
		assertTrue(login(mobile, pwd).isFinishing());
		// The chat client opens after the login page finishes, so this waits until the client is
		// this user's. clientId is the user's id as a string.
		waitUntil(() -> LencloudMsgHelper.getClient() != null && clientId.equals(LencloudMsgHelper.getClient().getClientId()));
		pause();
	}

	/**
	 * Logs out on the settings page (退出), which closes the chat client. The next user comes as on another phone, whose
	 * process has not cached this one's conversations (each bound to this user's client).
	 */
	public static void logout() throws Exception {
		final SettingsActivity_ settings = open(SettingsActivity_.class, null);
		settings.findViewById(R.id.exit_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(settings::isFinishing);
		// Reached by reflection, so renaming the field makes this fail. Statics outlive the
		// logout, and without the clear, conversations bound to the closed client would be reused
		// for the next user.
		Field convs = CacheManager.class.getDeclaredField("mCacheConvser");
		convs.setAccessible(true);
		((Map<?, ?>) convs.get(null)).clear();
		pause();
	}

	/** A member's card, once it has come. */
	static CardActivity card(long memberId) throws Exception {
		final CardActivity card = open(CardActivity.class, new Intent().putExtra("MEMBER_ID", memberId));
		final Field data = CardActivity.class.getDeclaredField("mData");
		data.setAccessible(true);
		waitUntil(() -> {
			try {
				// mData stays null until the member's data has loaded.
				return data.get(card) != null;// the card has come
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		pause();
		// Drains every page started so far, so the next started activity is the one a button
		// opens.
		while (shadowOf(card).getNextStartedActivity() != null)
			;// the pages started before
		return card;
	}

	/** The chat page's intent a member's card opens (发消息): the private conversation with him, found or made. */
	public static Intent chatWith(long memberId) throws Exception {
		final CardActivity card = card(memberId);
		card.findViewById(R.id.msg_btn).performClick();
		// Peeks so the wait does not take the intent; the line below takes it.
		waitUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
		return shadowOf(card).getNextStartedActivity();
	}

	/** Opens a chat page; close(…) ends it before another user logs in, as leaving the page does. */
	static ActivityController<ChatActivity> openChat(Intent intent) {
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	static void close(ActivityController<ChatActivity> chat) {
		// Runs the page through the rest of its lifecycle in order, as leaving it would.
		chat.pause().stop().destroy();
	}

	/** Sends a text on the chat page the intent opens, leaves it and logs out. */
	public static void say(Intent chat, String text) throws Exception {
		ActivityController<ChatActivity> page = openChat(chat);
		type(page.get(), R.id.content, text);
		page.get().findViewById(R.id.send_text).performClick();
		close(page);
		logout();
	}

	/**
	 * Robolectric keeps static fields from test to test, where a device would start a new process: the chat helper
	 * starts this test with this application's request task, no cached black list and no chat client, and none of the
	 * clients that the earlier tests' logins opened is open.
	 */
	@Before
	public void newProcess() throws Exception {
		Field task = LencloudMsgHelper.class.getDeclaredField("mRequestTask");
		task.setAccessible(true);
		// Robolectric makes a new application for each test, so a request task left from an
		// earlier test would hold the old application.
		task.set(null, new RequestTask(RuntimeEnvironment.getApplication()));
		LencloudMsgHelper.mCacheBlackUser.clear();
		LencloudMsgHelper.client = null;
		// The static map of open clients. Clearing it keeps a client from an earlier test from
		// being reused for the same id.
		Field clients = AVIMClient.class.getDeclaredField("clients");
		clients.setAccessible(true);
		((Map<?, ?>) clients.get(null)).clear();
	}

	/** Closes the last chat user's client before the next test's users come. */
	@After
	public void logoutChat() throws Exception {
		if (LencloudMsgHelper.getClient() != null)
			SysEventHelper.postAll("exit", new SysEvent(Long.valueOf(LencloudMsgHelper.getClient().getClientId())));
		pause();
	}

	/** For the chats of other test classes: each test as a new process (newProcess), its last chat user logged out after (logoutChat). */
	public static class Process extends ExternalResource {
		/**
		 * Meant for use as a JUnit rule around each test.
		 */
		@Override
		protected void before() throws Exception {
			new ChatTest().newProcess();
		}

		@Override
		protected void after() {
			try {
				// after() cannot throw checked exceptions, so a failure is wrapped in an
				// AssertionError.
				new ChatTest().logoutChat();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The conversation list, as the older main tab showed it, once it shows the text; opens its first room's chat. */
	public static ActivityController<ChatActivity> firstChat(String expected) throws Exception {
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		// The fragment is added by hand because the bare host shows nothing else.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commit();
		screen(host, expected);
		shadowOf((ListView) host.findViewById(R.id.mtb_listView)).performItemClick(0);
		// The list opens the chat for a result; that intent is replayed on a fresh ChatActivity.
		return openChat(shadowOf(host).getNextStartedActivityForResult().intent);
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
		// The empty text adds no row, so the sender's list ends with three: the text, the picture
		// and the place.
		chat.findViewById(R.id.send_text).performClick();// an empty message is not sent

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lantern.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 40 by 30 PNG file, since the result below hands the chat the file's URI.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		chat.findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Answers the picker that the photo button started, with the file as its data.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		chat.findViewById(R.id.location).performClick();
		Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
		HashMap<String, Object> place = new HashMap<String, Object>();
		place.put("lat", 30.25);
		place.put("lon", 120.16);
		place.put("addr", "西湖边的灯会");
		place.put("picUrl", "");
		// The place comes back as a HashMap under "data", which an extra accepts because HashMap
		// is Serializable.
		shadowOf(chat).receiveResult(where, Activity.RESULT_OK, new Intent().putExtra("data", place));
		waitUntil(() -> chatList(chat).getAdapter().getCount() == 3);
		assertEquals(3, chatList(chat).getAdapter().getCount());
		close(page);
		logout();

		// 阿乡 logs in: the messages sent while he was away arrive; he answers
		loginChat("13800000002", "111111", "2");
		ActivityController<ChatActivity> answer = firstChat("小美");
		final ChatActivity received = answer.get();
		List<String> texts = screen(received, "晚上一起看灯会");
		assertTrue(texts.toString(), texts.contains("西湖边的灯会"));
		// the date line, the text, the picture and the place
		waitUntil(() -> chatList(received).getAdapter().getCount() == 4);
		assertEquals(4, chatList(received).getAdapter().getCount());
		type(received, R.id.content, "好的，七点见");
		received.findViewById(R.id.send_text).performClick();
		close(answer);
		logout();

		// her client closed when she logged out: the answer waited for her
		loginChat("13800000001", "123456", "1");
		screen(firstChat("阿乡").get(), "好的，七点见");
	}

	@Test
	public void aCardSharedWithAFriendArrivesInTheirChat() throws Exception {
		loginChat("13800000001", "123456", "1");
		// 小美 shares 山里人's card with 阿乡 (美聚 on the card's share panel)
		CardActivity card = card(3);
		card.onAction("share", null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final SelectUserActivity select = open(SelectUserActivity.class, shadowOf(card).getNextStartedActivity());
		screen(select, "山里人");
		GroupChatTest.tick(ContactsTest.list(select.getWindow().getDecorView()), "阿乡 (村里阿乡)");
		select.onAction("save", null);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(select::isFinishing);
		assertEquals("分享成功。", ShadowToast.getTextOfLatestToast());
		logout();

		// 阿乡 logs in: the card is in his chat with 小美
		loginChat("13800000002", "111111", "2");
		assertTrue(screen(firstChat("[名片分享]").get(), "山里人").contains("小美"));
	}

	@Test
	public void theCardsButtonsDoNothingWhenTheMemberIsGone() throws Exception {
		// Member 999 has no row, so the card reports the member missing.
		CardActivity card = open(CardActivity.class, new Intent().putExtra("MEMBER_ID", 999L));
		waitUntil(() -> "会员不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("会员不存在", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.msg_btn2).performClick();
		card.findViewById(R.id.call).performClick();
		card.findViewById(R.id.send_sms).performClick();
		// None of the three buttons starts a page when the member is missing.
		assertEquals(null, shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void aTextWithTheWordActionThatIsNoJsonReachesTheOtherUser() throws Exception {
		loginChat("13800000001", "123456", "1");
		// The word action inside plain text must not stop the message from arriving as text.
		say(chatWith(2), "明天的action几点开始");
		loginChat("13800000002", "111111", "2");
		screen(firstChat("小美").get(), "明天的action几点开始");
	}
}
