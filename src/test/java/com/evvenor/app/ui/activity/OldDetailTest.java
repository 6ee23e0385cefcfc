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

import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.ChatActivity;
import com.evvenor.app.ui.chat.ChatTest;
import com.evvenor.app.ui.user.UserSettingActivity;
import com.evvenor.app.utils.Globals;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The older activity detail, as a visitor. */
public class OldDetailTest extends OldActivityTestCase {

	static boolean collected(long userId) {
		return backend.rows("collects").stream().anyMatch(c -> c.getLongValue("userId") == userId && c.getIntValue("type") == 2
				&& c.getLongValue("targetId") == 2001);
	}

	@Rule
	public final ChatTest.Process process = new ChatTest.Process();

	@Test
	public void aVisitorReadsTheDetailAsksTheOrganiserAndCollectsIt() throws Exception {
		ChatTest.loginChat("13800000001", "123456", "1");
		Activity host = host();
		ActivityService.openDetailPage(host, 2001L, false);
		final DetailHomeActivity2 page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		List<String> texts = screen(page, "茶园音乐会");
		assertTrue(texts.toString(), texts.contains("  招募人数:30   报名费: 50"));
		assertTrue(texts.toString(), texts.contains("阿乡"));

		click(page, "报名咨询");
		texts = rows(page.mListView.getListView(), "问：需要自带茶具吗？");
		assertTrue(texts.toString(), texts.contains("阿乡 答：不用，现场提供。"));
		ListView list = page.mListView.getListView();
		tap(find(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "回复"));
		assertEquals(1L, (long) page.questionId);
		assertEquals(page.mListView.getmView(), page.mAskingMsgView.getParent());

		Field asking = DetailHomeActivity2.class.getDeclaredField("myAsking");
		asking.setAccessible(true);
		((View) asking.get(page)).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(2001L, next.getLongExtra(DetailHomeActivity2.PARAMS_ACTIVITY_ID, 0));
		AskingActivity ask = (AskingActivity) open(next);
		type(ask, R.id.content, "可以带小孩吗？");
		ask.findViewById(R.id.btnSend).performClick();
		waitUntil(ask::isFinishing);
		assertTrue(backend.rows("activityQuestions").stream().anyMatch(q -> q.getLongValue("userId") == 1
				&& q.getLongValue("activityId") == 2001 && "可以带小孩吗？".equals(q.getString("content"))));
		DetailHomeActivity2 again = (DetailHomeActivity2) open(shadowOf(ask).getNextStartedActivity());
		click(again, "报名咨询");
		rows(again.mListView.getListView(), "问：可以带小孩吗？");

		again.findViewById(R.id.collect).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collected(1));
		pause();
		DetailHomeActivity2 later = (DetailHomeActivity2) open(again.getIntent());// opened again, collected
		screen(later, "茶园音乐会");
		later.findViewById(R.id.collect).performClick();
		waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(collected(1));

		while (shadowOf(again).getNextStartedActivity() != null)
			;// the pages started before
		click(again, " 发消息");
		waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("正在与阿乡对话", ShadowToast.getTextOfLatestToast());
		ChatTest.say(chat, "几点开始？");
		ChatTest.loginChat("13800000002", "111111", "2");// 阿乡 has it in his chat with 小美
		screen(ChatTest.firstChat("小美").get(), "几点开始？");
	}

	@Test
	public void signingUpAsksForAPhotoAndRegionFirstThenGoesOn() throws Exception {
		login("13800000001", "123456");
		Activity host = host();
		ActivityService.openDetailPage(host, 2001L, false);
		DetailHomeActivity2 page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		click(page, " 我要报名");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();// 完善资料
		Activity profile = opened(page, UserSettingActivity.class);
		click(profile, "头像");
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(ActivitySpaceTest.photo(profile, "me.jpg").getAbsolutePath());
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", chosen));
		waitUntil(() -> !TextUtils.isEmpty(Globals.getUserData(profile).getString("photo")));
		pause();
		click(profile, "地区");
		Intent city = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("selpath", "浙江省 杭州市"));
		screen(profile, "浙江省 杭州市");
		waitUntil(() -> "浙江省 杭州市".equals(Globals.getUserData(profile).getString("address")));

		host = host();// no new login: the app keeps the saved data
		ActivityService.openDetailPage(host, 2001L, false);
		page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		click(page, " 我要报名");
		opened(page, BaoMingActivity.class);
	}

	@Test
	public void anAlbumPostOpenedFromTheDetailTakesAComment() throws Exception {
		login("13800000001", "123456");
		Activity album = open(AblumActivity.class, new Intent().putExtra("subjectId", 4L));
		screen(album, "茶园彩排");
		album.findViewById(R.id.replyButton).performClick();
		find(album.getWindow().getDecorView(), android.widget.EditText.class).setText("排得真好");
		click(album, "发送");
		waitUntil(() -> !screen(album).contains("发送"));
		assertFalse(screen(album).contains("发送"));// the reply bar is gone once the comment is kept
		assertTrue(backend.rows("subjectReplys").stream().anyMatch(r -> "排得真好".equals(r.getString("content"))));
	}

	@Test
	public void ratingsShowAsBeforeHoweverOftenOneIsTappedOrTheTabReloaded() throws Exception {
		backend.find("comments", 2).put("activityId", 2003);// 山里人's rating, here of the ended 去年的采茶节
		Activity host = host();
		ActivityService.openDetailPage(host, 2003L, false);
		final DetailHomeActivity2 page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		click(page, "活动评价");
		ListView list = page.mListView.getListView();
		List<String> ratings = rows(list, "采茶很有意思。");
		for (int i = 0; i < 2; i++) {
			pause();
			list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();// a reply row for it each time
		}
		List<String> texts = rows(list);
		assertEquals(ratings, texts.subList(0, ratings.size()));
		assertFalse(texts.toString(), texts.toString().contains("初始化出错"));

		click(page, "活动详情");
		pause();
		click(page, "活动评价");
		waitUntil(() -> rows(list).size() == ratings.size());
		assertEquals(ratings, rows(list));
	}

	@Test
	public void anEmptyQuestionIsRefused() throws Exception {
		AskingActivity ask = open(AskingActivity.class, new Intent().putExtra(DetailHomeActivity2.PARAMS_ACTIVITY_ID, 2001L));
		int before = backend.rows("activityQuestions").size();
		ask.findViewById(R.id.btnSend).performClick();
		assertEquals("您输入的内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.rows("activityQuestions").size());
		assertTrue(!ask.isFinishing());
	}
}
