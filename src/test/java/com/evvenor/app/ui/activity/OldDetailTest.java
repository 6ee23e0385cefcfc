package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** O4: the older activity detail, as a visitor. */
public class OldDetailTest extends OldActivityTestCase {

	static boolean collected(long userId) {
		return backend.rows("collects").stream().anyMatch(c -> c.getLongValue("userId") == userId && c.getIntValue("type") == 2
				&& c.getLongValue("targetId") == 2001);
	}

	@Test
	public void aVisitorReadsTheDetailAsksTheOrganiserAndCollectsIt() throws Exception {
		login("13800000001", "123456");
		Activity host = host();
		ActivityService.openDetailPage(host, 2001L, false);
		final DetailHomeActivity2 page = (DetailHomeActivity2) opened(host, DetailHomeActivity2.class);
		List<String> texts = screen(page, "茶园音乐会");
		assertTrue(texts.toString(), texts.contains("  招募人数:30   报名费: 50"));
		assertTrue(texts.toString(), texts.contains("阿乡"));

		click(page, "报名咨询");
		texts = rows(page.mListView.getListView(), "问：需要自带茶具吗？");
		assertTrue(texts.toString(), texts.contains("阿乡 答：不用，现场提供。"));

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
		waitUntil(() -> collected(1));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		pause();
		again.findViewById(R.id.collect).performClick();
		waitUntil(() -> !collected(1));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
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
