/*
 * Drives the older activity detail page for activity 2001 through Robolectric as a visitor, and
 * checks each step against the test backend's tables. The ask helper reaches the page's private
 * ask control by reflection and runs the asking page to its end. It then hands that page's result
 * back and waits for the detail to replace its model object, which the first test treats as the
 * sign that the page reloaded. Steps that start or reopen pages are separated by pauses or by
 * draining earlier starts, so each check sees only the page it expects.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.ChatActivity;
import com.evvenor.app.ui.chat.ChatTest;
import com.evvenor.app.ui.user.UserSettingActivity;
import com.evvenor.app.utils.Globals;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The older activity detail, as a visitor. */
public class OldDetailTest extends OldActivityTestCase {

	/**
	 * True when the collects table holds a row of type 2 that links this user to activity 2001; it
	 * reads the backend, not the page, so it shows what a collect tap actually stored.
	 */
	static boolean collected(long userId) {
		return backend.rows("collects").stream().anyMatch(c -> c.getLongValue("userId") == userId && c.getIntValue("type") == 2
				&& c.getLongValue("targetId") == 2001);
	}

	@Rule
	public final ChatTest.Process process = new ChatTest.Process();

	/** Asks from the detail page, which loads again when the question is sent. */
	static void ask(DetailHomeActivity2 page, String question) throws Exception {
		// myAsking is private on the page, so it is read by reflection; renaming that field makes
		// this helper fail with NoSuchFieldException.
		Field asking = DetailHomeActivity2.class.getDeclaredField("myAsking");
		asking.setAccessible(true);
		((View) asking.get(page)).performClick();
		// The ask page is started for a result; the same intent is fed back through receiveResult
		// below, so it is taken here rather than only peeked.
		IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(2001L, next.intent.getLongExtra(DetailHomeActivity2.PARAMS_ACTIVITY_ID, 0));
		AskingActivity ask = (AskingActivity) open(next.intent);
		type(ask, R.id.content, question);
		ask.findViewById(R.id.content).requestFocus();// back in the field, what is typed stays
		ask.findViewById(R.id.btnSend).performClick();
		waitUntil(ask::isFinishing);
		// The question must be in the backend with user 1, activity 2001 and the exact text before
		// the detail is asked to reload.
		assertTrue(backend.rows("activityQuestions").stream().anyMatch(q -> q.getLongValue("userId") == 1
				&& q.getLongValue("activityId") == 2001 && question.equals(q.getString("content"))));
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());// back to the detail that opened it, not a second one
		// Keeps the current model object; the wait below compares by reference, so a reload counts
		// only when the page assigns a new object rather than editing the old one.
		JSONObject shown = page.model;
		pause();
		// Delivers the ask page's own result code for the original intent, the way the system
		// returns to the detail.
		shadowOf(page).receiveResult(next.intent, shadowOf(ask).getResultCode(), null);
		waitUntil(() -> page.model != shown);// it loads again
	}

	@Test
	public void aVisitorReadsTheDetailAsksTheOrganiserAndCollectsIt() throws Exception {
		// Logs user 1 into both the app and chat, since the end of this test sends a chat message.
		ChatTest.loginChat("13800000001", "123456", "1");
		Activity host = host();
		ActivityService.openDetailPage(host, 2001L, false);
		final DetailHomeActivity2 page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		List<String> texts = screen(page, "茶园音乐会");
		assertTrue(texts.toString(), texts.contains("  招募人数:30   报名费: 50"));
		assertTrue(texts.toString(), texts.contains("阿乡"));

		ListView list = page.mListView.getListView();
		ask(page, "可以带小孩吗？");
		// After the reload the intro row must appear exactly once; a reload that appended rows
		// instead of replacing them would show it twice.
		assertEquals(rows(list).toString(), 1, Collections.frequency(rows(list), "活动介绍"));

		click(page, "报名咨询");
		texts = rows(list, "问：可以带小孩吗？");
		assertTrue(texts.toString(), texts.contains("阿乡 答：不用，现场提供。"));
		// getHeaderViewsCount skips the list's headers, so this is the first question row; its
		// reply control sets questionId, here 1, and moves the asking view into the list's own
		// view.
		tap(find(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "回复"));
		assertEquals(1L, (long) page.questionId);
		assertEquals(page.mListView.getmView(), page.mAskingMsgView.getParent());
		ask(page, "有停车位吗？");
		assertFalse(rows(list).contains("活动介绍"));// the questions keep their list

		page.findViewById(R.id.collect).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collected(1));
		pause();
		// Reopening with the same intent builds a new page that must read the collected state from
		// the backend, so the next tap uncollects.
		DetailHomeActivity2 later = (DetailHomeActivity2) open(page.getIntent());// opened again, collected
		screen(later, "茶园音乐会");
		later.findViewById(R.id.collect).performClick();
		waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(collected(1));

		while (shadowOf(page).getNextStartedActivity() != null)
			;// the pages started before
		click(page, " 发消息");
		// Every earlier start was consumed above, so the first start after this tap is the chat.
		waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("正在与阿乡对话", ShadowToast.getTextOfLatestToast());
		ChatTest.say(chat, "几点开始？");
		ChatTest.loginChat("13800000002", "111111", "2");// 阿乡 has it in his chat with 小美
		// The first chat named after user 1 must show the text said on the chat that the detail
		// started.
		screen(ChatTest.firstChat("小美").get(), "几点开始？");
	}

	@Test
	public void signingUpAsksForAPhotoAndRegionFirstThenGoesOn() throws Exception {
		// A plain login is enough here, since no chat is used.
		login("13800000001", "123456");
		Activity host = host();
		ActivityService.openDetailPage(host, 2001L, false);
		DetailHomeActivity2 page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		click(page, " 我要报名");
		// The first sign-up tap is refused with a dialog while the profile lacks a photo and a
		// region; its positive button opens the profile settings.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();// 完善资料
		Activity profile = opened(page, UserSettingActivity.class);
		click(profile, "头像");
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(ActivitySpaceTest.photo(profile, "me.jpg").getAbsolutePath());
		// Answers the photo picker with a list holding one file path under the "data" extra.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
		// Waits for the photo to reach the saved user data before going on to the region step.
		waitUntil(() -> !TextUtils.isEmpty(Globals.getUserData(profile).getString("photo")));
		pause();
		click(profile, "地区");
		Intent city = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The region picker's answer comes back as a single "selpath" string.
		shadowOf(profile).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("selpath", "浙江省 杭州市"));
		screen(profile, "浙江省 杭州市");
		waitUntil(() -> "浙江省 杭州市".equals(Globals.getUserData(profile).getString("address")));

		host = host();// no new login: the app keeps the saved data
		ActivityService.openDetailPage(host, 2001L, false);
		page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		click(page, " 我要报名");
		// With the photo and address now saved, the same tap goes straight to the sign-up form.
		opened(page, BaoMingActivity.class);
	}

	@Test
	public void anAlbumPostOpenedFromTheDetailTakesAComment() throws Exception {
		login("13800000001", "123456");
		// Opens the album post with subject id 4 directly.
		Activity album = open(AblumActivity.class, new Intent().putExtra("subjectId", 4L));
		screen(album, "茶园彩排");
		album.findViewById(R.id.replyButton).performClick();
		find(album.getWindow().getDecorView(), android.widget.EditText.class).setText("排得真好");
		click(album, "发送");
		// The reply bar's send button disappearing is the sign that the comment was stored.
		waitUntil(() -> !screen(album).contains("发送"));
		assertFalse(screen(album).contains("发送"));// the reply bar is gone once the comment is kept
		assertTrue(backend.rows("subjectReplys").stream().anyMatch(r -> "排得真好".equals(r.getString("content"))));
	}

	@Test
	public void ratingsShowAsBeforeHoweverOftenOneIsTappedOrTheTabReloaded() throws Exception {
		// Moves the seeded comment row 2 onto activity 2003, so that activity has one rating to
		// show.
		backend.find("comments", 2).put("activityId", 2003);// 山里人's rating, here of the ended 去年的采茶节
		Activity host = host();
		ActivityService.openDetailPage(host, 2003L, false);
		final DetailHomeActivity2 page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		click(page, "活动评价");
		ListView list = page.mListView.getListView();
		// Records the rating rows as first shown; every later state is compared against this list.
		List<String> ratings = rows(list, "采茶很有意思。");
		// Taps the first rating row twice, each tap adding a reply row for it; the ratings must
		// still lead the list unchanged.
		for (int i = 0; i < 2; i++) {
			pause();
			list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();// a reply row for it each time
		}
		List<String> texts = rows(list);
		assertEquals(ratings, texts.subList(0, ratings.size()));
		// Neither tap may bring up the page's initialisation error text.
		assertFalse(texts.toString(), texts.toString().contains("初始化出错"));

		click(page, "活动详情");
		pause();
		click(page, "活动评价");
		// Switching tabs away and back reloads the ratings; the added reply rows go away and the
		// list equals the first one again.
		waitUntil(() -> rows(list).size() == ratings.size());
		assertEquals(ratings, rows(list));
	}

	@Test
	public void anEmptyQuestionIsRefused() throws Exception {
		// Opens the ask page for activity 2001 with nothing typed.
		AskingActivity ask = open(AskingActivity.class, new Intent().putExtra(DetailHomeActivity2.PARAMS_ACTIVITY_ID, 2001L));
		int before = backend.rows("activityQuestions").size();
		ask.findViewById(R.id.btnSend).performClick();
		assertEquals("您输入的内容不能为空!", ShadowToast.getTextOfLatestToast());
		// The question rows are counted before and after, so any stray insert fails the test.
		assertEquals(before, backend.rows("activityQuestions").size());
		assertTrue(!ask.isFinishing());
	}
}
