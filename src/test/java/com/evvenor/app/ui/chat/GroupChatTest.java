/*
 * Checks the chat's group and private rules with three seeded users, switching the logged-in user
 * through ChatTest between steps. groupOfThree has user 1 pick two friends and opens the new
 * group's chat. room reads the local conversation record of whoever is logged in, so its answer
 * changes with each login and is null where that user holds no record. Members are removed through
 * the settings page's member grid, and a removed member rejoins through the scanner page fed the
 * group's QR text. The black list is set and cleared on the private chat's settings and read
 * through BlackUserDao.
 */
package com.evvenor.app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.chat.dao.BlackUserDao;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.chat.msg.CacheManager;
import com.evvenor.app.ui.decode.CaptureActivity;
import com.evvenor.app.ui.main.ContactsTest;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.MsgUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The rules the chat rests on: group membership decides who receives, a QR code lets one back in, and the black list. */
public class GroupChatTest extends AppTestCase {

	/** Ticks the friend's box in a list of friends to pick. */
	public static void tick(ListView list, String name) {
		// Walks the list's current child views, not its adapter, so the friend's row must already
		// be laid out; the first child of the matching row is taken as its check box.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (screen(row).contains(name)) {
				((ViewGroup) row).getChildAt(0).performClick();
				return;
			}
		}
		// A name missing from every laid-out row fails here rather than silently ticking nothing.
		throw new AssertionError(name + " is not listed");
	}

	/**
	 * Collects every text under the view, for matching a row by name.
	 */
	static java.util.List<String> screen(View view) {
		return texts(view, new java.util.ArrayList<String>());
	}

	@Rule
	public final ChatTest.Process process = new ChatTest.Process();

	static Rooms room(String convId) {
		// Looks the room up by conversation id for whoever is logged in now; null means that user
		// holds no such conversation.
		return ConvDao.getRoomsByConvId(convId, Globals.getUserId(RuntimeEnvironment.getApplication()));
	}

	/** 小美 makes a group with her two friends, 阿乡 and 山里人; its chat opens. */
	static ActivityController<ChatActivity> groupOfThree() throws Exception {
		final SelectUserActivity select = open(SelectUserActivity.class, new Intent());
		// Waits for a friend's name so the rows are on the list before ticking.
		screen(select, "山里人");
		ListView friends = ContactsTest.list(select.getWindow().getDecorView());
		tick(friends, "阿乡 (村里阿乡)");
		tick(friends, "山里人");
		// Saving creates the group and starts its chat; the wait below catches that start.
		select.onAction("save", null);
		waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
		return ChatTest.openChat(shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void onlyTheGroupsMembersReceiveAndAQrCodeLetsOneBackIn() throws Exception {
		ChatTest.loginChat("13800000001", "123456", "1");
		ActivityController<ChatActivity> page = groupOfThree();
		final ChatActivity chat = page.get();
		final String convId = chat.mRoom.getConvId();
		// Three members: the creator and the two ticked friends.
		assertEquals(3, room(convId).getTotal());

		// renames it and removes 山里人 on the group's settings
		chat.onAction("settings", null);
		// Settings is started for a result; the intent is taken so it can be opened directly.
		Intent settingsIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
		final MultiChatSettingsActivity settings = open(MultiChatSettingsActivity.class, settingsIntent);
		screen(settings, "山里人");
		settings.findViewById(R.id.title_container).performClick();
		Intent modifyIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		final ModifyMutilChatActivity modify = open(ModifyMutilChatActivity.class, modifyIntent);
		type(modify, R.id.title, "灯会群");
		modify.findViewById(R.id.confirm_btn).performClick();
		waitUntil(modify::isFinishing);
		// The rename page's result is handed back to settings, which shows the new title and
		// stores it on the local room.
		shadowOf(settings).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("灯会群", text(settings, R.id.title_name));
		assertEquals("灯会群", room(convId).getTitle());

		final GridView members = (GridView) settings.findViewById(R.id.inter_actiondynamic_gridview);
		// The last grid tile switches the grid into removing; the following click at position 2
		// removes the member shown there.
		members.performItemClick(null, members.getCount() - 1, 0);// the remove tile
		members.performItemClick(null, 2, 2);// 山里人
		waitUntil(() -> "移除成功。".equals(ShadowToast.getTextOfLatestToast()));
		// Two tiles of the grid are not members, so a count of four means two members remain.
		assertEquals(2, members.getCount() - 2);
		// The QR text that the settings page holds for the group, used below instead of a real
		// scan.
		String qr = settings.mDecodeUrl;

		pause();
		type(chat, R.id.content, "今晚七点集合");
		chat.findViewById(R.id.send_text).performClick();
		// Closing and logging out before the next login means the message is sent as user 1 and
		// read as the others.
		ChatTest.close(page);
		ChatTest.logout();

		// 山里人 is no longer a member: nothing reaches him
		ChatTest.loginChat("13800000003", "333333", "3");
		// The removed member holds no local record of the conversation, so the message sent after
		// his removal did not reach him.
		assertNull(room(convId));

		// he scans the group's QR code (the decoded text handed to the scanner's handler) and joins
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));// the scanner's beep
		final CaptureActivity capture = open(CaptureActivity.class, new Intent());
		// Runs the surface callback by hand, with no surface, before the scanner's handler is
		// used.
		capture.surfaceCreated(null);
		// Earlier starts are drained, so the peek after the scan sees only the page the scan
		// starts.
		while (shadowOf(capture).getNextStartedActivity() != null)
			;// the pages started before
		// Posts a decode-success message carrying the group's QR text, as if the camera had read
		// it.
		capture.getHandler().obtainMessage(R.id.decode_succeeded, new Result(qr, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
		waitUntil(() -> shadowOf(capture).peekNextStartedActivity() != null);
		final AddMutilChatActivity join = open(AddMutilChatActivity.class, shadowOf(capture).getNextStartedActivity());
		// The join page shows the group's new title with its two current members.
		assertEquals("灯会群(2)", text(join, R.id.msg_content));
		pause();
		while (shadowOf(join).getNextStartedActivity() != null)
			;// the pages started before
		join.findViewById(R.id.add_btn).performClick();
		waitUntil(() -> shadowOf(join).peekNextStartedActivity() != null);
		Intent joined = shadowOf(join).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), joined.getComponent().getClassName());
		// Joining brings the group back to three members.
		assertEquals(3, room(convId).getTotal());
		ChatTest.logout();

		// 阿乡, still a member, has the message
		ChatTest.loginChat("13800000002", "111111", "2");
		// Waits until user 2's local record for the group shows the message as its latest content.
		waitUntil(() -> room(convId) != null && "今晚七点集合".equals(room(convId).getContent()));
		assertEquals("今晚七点集合", room(convId).getContent());
	}

	@Test
	public void whatAMemberSaidStaysInTheGroupsChatOnceHeIsRemoved() throws Exception {
		ChatTest.loginChat("13800000001", "123456", "1");
		ActivityController<ChatActivity> page = groupOfThree();
		final String convId = page.get().mRoom.getConvId();
		// Text messages carry their text Base64-encoded through MsgUtils, so this message is built
		// the same way.
		AVIMTextMessage said = new AVIMTextMessage();
		said.setText(MsgUtils.encodeByBase64("我也去"));
		// Sent on the server as member 3, standing for a message from his own phone.
		AVIMConversation.sendOnServer(convId, "3", said);// 山里人, on his phone
		// The local room must show it as the latest content before the member is removed.
		waitUntil(() -> "我也去".equals(room(convId).getContent()));
		page.get().onAction("settings", null);
		MultiChatSettingsActivity settings = open(MultiChatSettingsActivity.class, shadowOf(page.get()).getNextStartedActivityForResult().intent);
		screen(settings, "山里人");
		GridView members = (GridView) settings.findViewById(R.id.inter_actiondynamic_gridview);
		members.performItemClick(null, members.getCount() - 1, 0);// the remove tile
		members.performItemClick(null, 2, 2);// 山里人
		waitUntil(() -> "移除成功。".equals(ShadowToast.getTextOfLatestToast()));
		ChatTest.close(page);
		// Clears the static user cache by reflection, so the reopened chat must load sender
		// details afresh.
		Field users = CacheManager.class.getDeclaredField("mCacheUser");// the chat opened again in a new process
		users.setAccessible(true);
		((Map<?, ?>) users.get(null)).clear();
		// The removed member's message must still be shown.
		screen(ChatTest.openChat(page.get().getIntent()).get(), "我也去");
	}

	@Test
	public void aBlackListedFriendsMessagesAreNotShown() throws Exception {
		// 阿乡 shields 小美 on their private chat's settings
		ChatTest.loginChat("13800000002", "111111", "2");
		// The private chat's room with user 1 is taken from the chat intent's serialized extra.
		final Rooms room = (Rooms) ChatTest.chatWith(1).getSerializableExtra("CONVER_");
		final SingleChatSettingsActivity settings = open(SingleChatSettingsActivity.class, new Intent().putExtra("data", room));
		screen(settings, "小美");
		pause();
		settings.findViewById(R.id.btn_shield).performClick();
		// hasThisUser("1", "2") turns true once user 2 has shielded user 1.
		waitUntil(() -> BlackUserDao.hasThisUser("1", "2"));
		assertTrue(BlackUserDao.hasThisUser("1", "2"));
		ChatTest.logout();

		// 小美: his home page refuses her a private chat; she writes to him on the one they have
		ChatTest.loginChat("13800000001", "123456", "1");
		Activity home = open(HomeActivity2.class, new Intent().putExtra(HomeActivity2.PARAMS_MEMBER_ID, 2L));
		screen(home, "阿乡");
		// Posts the event that the home page handles for a private chat; the black list refuses it
		// with a toast.
		SysEventHelper.post(home, "secret_chat", new SysEvent());
		assertEquals("对方已将您加入黑名单，无法创建聊天", ShadowToast.getTextOfLatestToast());
		// Writes on the chat the two already have; the black list must keep it out of user 2's
		// view.
		ChatTest.say(ChatTest.chatWith(2), "在吗");

		// he doesn't see it; then takes her off the black list
		ChatTest.loginChat("13800000002", "111111", "2");
		// User 2's room must not show that text as its latest content.
		assertFalse("在吗".equals(room(room.getConvId()).getContent()));
		final SingleChatSettingsActivity again = open(SingleChatSettingsActivity.class, new Intent().putExtra("data", room));
		final TextView shield = (TextView) again.findViewById(R.id.btn_shield);
		// The shield control shows as checked once the page has read the black list back.
		waitUntil(() -> ((android.widget.Checkable) shield).isChecked());
		pause();
		shield.performClick();
		// Tapping it again removes the entry.
		waitUntil(() -> !BlackUserDao.hasThisUser("1", "2"));
		assertFalse(BlackUserDao.hasThisUser("1", "2"));
	}

	@Test
	public void aQrCodeTheAppDoesNotKnowJustClosesTheScanner() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));// the scanner's beep
		final CaptureActivity capture = open(CaptureActivity.class, new Intent());
		capture.surfaceCreated(null);
		// A text the app does not handle closes the scanner instead of starting a page.
		capture.getHandler().obtainMessage(R.id.decode_succeeded, new Result("mj://member/abc", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
		waitUntil(capture::isFinishing);
		assertTrue(capture.isFinishing());
	}
}
