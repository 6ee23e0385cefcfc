/*
 * Walks a member's activity space for activity 2001, and the space of activity 1002. It covers
 * posting an album with two photos and a GPS fix, praising and commenting on another post and
 * deleting that comment, reading notices, entering the group chat, rating the activity, sharing it
 * through the system chooser and to a contact, and answering another member's comment. space()
 * opens the space through ActivityService.openDetailPage and waits for its title; post() finds an
 * album row by its title. The ChatTest.Process rule runs around each test, and several tests log
 * in to chat through ChatTest.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.ChatActivity;
import com.evvenor.app.ui.chat.ChatTest;
import com.evvenor.app.ui.chat.GroupChatTest;
import com.evvenor.app.ui.chat.SelectUserActivity;
import com.evvenor.app.ui.main.ContactsTest;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.comp.UploadPictureView;
import com.evvenor.app.utils.wrap.UploadPhotoMiddleViewWraper;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The activity space of a member. */
public class ActivitySpaceTest extends OldActivityTestCase {

	/**
	 * The detail entry point is expected to open the space itself for a member, so the page is
	 * taken from what the host started rather than opened directly.
	 */
	static SpaceActivity space() throws Exception {
		Activity host = host();
		ActivityService.openDetailPage(host, 2001L, false);
		SpaceActivity space = (SpaceActivity) opened(host, SpaceActivity.class);
		screen(space, "茶园音乐会");
		return space;
	}

	/** The row of the album post with that title, as the space's list makes it. */
	static View post(SpaceActivity space, String title) throws Exception {
		final ListView list = space.mListView.getListView();
		rows(list, title);
		// The loop starts after the header views, because the list's adapter also counts headers
		// at its first positions; each row is built fresh with no convertView.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, title) != null)
				return row;
		}
		// No row holds the title: the test fails with the title as its message.
		throw new AssertionError(title);
	}

	static File photo(Activity page, String name) throws Exception {
		File file = new File(page.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Each file's bytes are its own name, so the two photos have different content.
		out.write(name.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Rule
	public final ChatTest.Process process = new ChatTest.Process();

	@Test
	public void aMemberPostsAnAlbumPraisesCommentsAndRates() throws Exception {
		ChatTest.loginChat("13800000003", "333333", "3");
		final SpaceActivity space = space();
		assertTrue(screen(space).contains("2人"));
		post(space, "茶园彩排");

		click(space, "发布相册");
		final CreateActivityAblum create = (CreateActivityAblum) opened(space, CreateActivityAblum.class);
		find(create.getWindow().getDecorView(), EditText.class).setText("采茶归来");
		// The picture view is only reached through the private field uploadPhotoWraper, read by
		// reflection.
		Field wraper = CreateActivityAblum.class.getDeclaredField("uploadPhotoWraper");
		wraper.setAccessible(true);
		final UploadPictureView pictures = (UploadPictureView) ((UploadPhotoMiddleViewWraper) wraper.get(create)).getView();
		for (String name : new String[] { "p1.jpg", "p2.jpg" }) {
			pause();
			// Each round clicks position 0 to start the picker and answers that picker's intent
			// with one photo path, so two rounds give two file ids.
			pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
			ArrayList<String> chosen = new ArrayList<String>();
			chosen.add(photo(create, name).getAbsolutePath());
			shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", chosen));
		}
		waitUntil(() -> pictures.getFileIds().size() == 2);
		// Gives the location service an enabled GPS provider with a last known fix (30.22, 120.12)
		// before publishing.
		LocationManager manager = (LocationManager) create.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.22);
		here.setLongitude(120.12);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		click(create, "发布");
		waitUntil(create::isFinishing);
		// The message joins the file ids and the latest toast, so a failure shows why publishing
		// did not finish.
		assertTrue(pictures.getFileIds() + " " + ShadowToast.getTextOfLatestToast(), create.isFinishing());
		// Passes the create page's own result code back to the space, which is then expected to
		// list the new post.
		shadowOf(space).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
		post(space, "采茶归来");
		// findFirst().get() throws NoSuchElementException if no stored subject has this title.
		JSONObject subject = backend.rows("subjects").stream().filter(p -> "采茶归来".equals(p.getString("title"))).findFirst().get();
		assertEquals(2, subject.getJSONArray("photos").size());
		assertEquals(3, subject.getLongValue("userId"));

		View other = post(space, "茶园彩排");
		other.findViewById(R.id.replyButton).performClick();
		// The reply button opens a popup; the application's latest popup window is that popup,
		// with its "点赞" and "评论" entries.
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		find(tip.getContentView(), "点赞").performClick();
		// The praise row must link subject 1, which the test takes to be the post "茶园彩排", with
		// user 3, the member logged in.
		waitUntil(() -> backend.rows("subjectPraises").stream().anyMatch(p -> p.getLongValue("subjectId") == 1 && p.getLongValue("userId") == 3));

		pause();
		post(space, "茶园彩排").findViewById(R.id.replyButton).performClick();
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "评论").performClick();
		// The comment dialog's text field and send button are looked up by raw resource ids.
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(2131296762)).setText("我也想去");
		reply.findViewById(2131296763).performClick();
		rows(space.mListView.getListView(), "我也想去");

		pause();
		// Tapping one's own comment opens a menu whose first item is "删除"; choosing it must remove
		// the reply from the list and from the backend.
		tap(find(post(space, "茶园彩排"), "我也想去"));
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_list);
		assertEquals("删除", ((JSONObject) menu.getAdapter().getItem(0)).getString("text"));
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		waitUntil(() -> !rows(space.mListView.getListView()).contains("我也想去"));
		assertTrue(backend.rows("subjectReplys").stream().noneMatch(r -> "我也想去".equals(r.getString("content"))));

		click(space, "小伙伴们活动中记得来空间里晒照片哦~");
		Activity notices = open(shadowOf(space).getNextStartedActivity());
		rows(find(notices.getWindow().getDecorView(), ListView.class), "  下午两点村口集合");
		// A member sees the notice list but no "发布公告" button, unlike the organiser in
		// ActivityNoticeTest.
		assertNull(find(notices.getWindow().getDecorView(), "发布公告"));

		// Drains every intent started so far, so the next one taken is the group chat.
		while (shadowOf(space).getNextStartedActivity() != null)
			;// the pages started before
		click(space, "进入群聊");
		waitUntil(() -> shadowOf(space).peekNextStartedActivity() != null);
		Intent group = shadowOf(space).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
		// The first conversation's members are users 2 and 3: the organiser and this member.
		assertEquals("[2,3]", backend.rows("convs").get(0).getJSONArray("members").toJSONString());

		// Triggers the rating action directly rather than through a view.
		space.onAction("judge", new SysEvent());
		final JudgeActivity judge = (JudgeActivity) opened(space, JudgeActivity.class);
		// The first submit, with no text, must leave the page open; after the text is set, the
		// second submit finishes it. The stored score is 5 although the test chooses none.
		click(judge, "提 交");
		pause();
		assertFalse(judge.isFinishing());
		find(judge.getWindow().getDecorView(), EditText.class).setText("音乐好听，茶也好喝");
		click(judge, "提 交");
		waitUntil(judge::isFinishing);
		assertTrue(backend.rows("comments").stream().anyMatch(c -> c.getLongValue("activityId") == 2001 && c.getLongValue("userId") == 3
				&& c.getIntValue("score") == 5 && "音乐好听，茶也好喝".equals(c.getString("content"))));

		// The message said in the group chat must then be seen by user 2, after that user logs in,
		// in the chat titled after the activity.
		ChatTest.say(group, "我到村口了");
		ChatTest.loginChat("13800000002", "111111", "2");// the organiser, a member, has it in the group chat
		screen(ChatTest.firstChat("茶园音乐会").get(), "我到村口了");
	}

	@Test
	public void aMainVersionActivitysPaidParticipantGetsItsSpaceWithItsAlbum() throws Exception {
		login("13800000002", "111111");
		Activity host = host();
		// The same entry point that space() uses, here for activity 1002, which must also lead to
		// the space and its album post.
		ActivityService.openDetailPage(host, 1002L, false);
		SpaceActivity space = (SpaceActivity) opened(host, SpaceActivity.class);
		screen(space, "荻港渔庄体验");
		post(space, "鱼汤饭真鲜");
	}

	@Test
	public void theSpaceSharesItsActivity() throws Exception {
		ChatTest.loginChat("13800000003", "333333", "3");
		SpaceActivity space = space();
		// act_share opens a list dialog: item 1 hands a text to the system chooser, and item 0
		// opens contact selection.
		space.onAction("act_share", null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 更多分享
		Intent chooser = shadowOf(space).getNextStartedActivity();
		// The chooser wraps the share intent in EXTRA_INTENT; its text must contain the activity's
		// share link with id 2001.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("http://www.evvenor.com/share/activity/2001"));

		pause();
		// The first dialog is kept so the wait can tell when the second act_share has opened a new
		// one.
		final Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		space.onAction("act_share", null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 好友
		final SelectUserActivity select = open(SelectUserActivity.class, shadowOf(space).getNextStartedActivity());
		screen(select, "小美");
		GroupChatTest.tick(ContactsTest.list(select.getWindow().getDecorView()), "小美");
		// save sends the share to the ticked contact and must finish the page with the "分享成功。"
		// toast.
		select.onAction("save", null);
		waitUntil(select::isFinishing);
		assertEquals("分享成功。", ShadowToast.getTextOfLatestToast());
		ChatTest.logout();

		ChatTest.loginChat("13800000001", "123456", "1");// 小美 has it in her chat with 山里人, and opens it
		ChatActivity chat = ChatTest.firstChat("活动分享").get();
		screen(chat, "茶园音乐会");
		chat.findViewById(R.id.ll_card).performClick();
		// Clicking the card starts the activity detail page for a result, carrying activity id
		// 2001.
		assertEquals(2001L, shadowOf(chat).getNextStartedActivityForResult().intent.getLongExtra(DetailHomeActivity2.PARAMS_ACTIVITY_ID, 0));
	}

	@Test
	public void anotherMembersCommentIsAnsweredNotDeleted() throws Exception {
		login("13800000003", "333333");
		SpaceActivity space = space();
		// Tapping another member's comment opens the reply dialog, not a delete menu, and its hint
		// names that comment's writer.
		tap(find(post(space, "茶园彩排"), "欢迎大家来"));
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("回复阿乡:", ((EditText) reply.findViewById(2131296762)).getHint().toString());
	}
}
