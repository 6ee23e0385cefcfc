package com.evvenor.app.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.main.HomeTest;
import com.evvenor.app.ui.main.IndustryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ExpertTest extends AppTestCase {

	/** The first view of the class (with the text, when one is given) from this one down. */
	static <T extends View> T find(View view, Class<T> cls, String text) {
		if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
			return cls.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the view, or the nearest view above it that takes taps. */
	static void tap(View view) {
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	/** Taps an action of the page's header bar. */
	static void headAction(BaseHeadActivity page, String text) {
		tap(find(page.mHeadView, TextView.class, text));
	}

	/** Shows the fragment in a plain activity. */
	static BaseActivity host(Fragment fragment) {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Opens the page the activity started for a result. */
	static Activity next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** Hands the page's result back to the activity that started it. */
	static void answer(Activity activity, int resultCode, Intent data) {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(intent, resultCode, data);
	}

	@Test
	@Config(shadows = HomeTest.OneCityGeocoder.class)
	public void browseTheExpertsOfAnIndustryFilterThemAndBroadcastAQuestion() throws Exception {
		HomeTest.locateIn("杭州市");
		assertTrue(login("13800000001", "123456").isFinishing());
		BaseActivity host = host(new IndustryFragment());
		List<String> grid = screen(host, "民宿");
		assertTrue(grid.toString(), grid.containsAll(java.util.Arrays.asList("行家", "导游", "徒步", "摄影", "讲解", "客栈")));
		tap(find(host.getWindow().getDecorView(), TextView.class, "导游"));

		final ExpertListActivity list = (ExpertListActivity) open(shadowOf(host).getNextStartedActivity());
		List<String> experts = screen(list, "阿乡");
		assertTrue(experts.toString(), experts.contains("山里人"));

		headAction(list, "筛选");
		FilterActivity filter = (FilterActivity) next(list, FilterActivity.class);
		pause();
		filter.getLineView("tagsline").performClick();
		answer(filter, Activity.RESULT_OK, new Intent().putExtra("types", "3"));
		filter.getLineView("cityline").performClick();
		assertEquals(CityActivity2.class.getName(), shadowOf(filter).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		answer(filter, Activity.RESULT_OK, new Intent().putExtra("selpath", "杭州市"));
		assertTrue(screen(filter).containsAll(java.util.Arrays.asList("讲解", "杭州市")));
		headAction(filter, "提交查询");
		assertTrue(filter.isFinishing());
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(filter).getResultCode(),
				shadowOf(filter).getResultIntent());
		waitUntil(() -> !screen(list).contains("山里人"));
		assertTrue(screen(list).contains("阿乡"));

		ViewGroup page = (ViewGroup) list.getContentView().getParent();
		page.getChildAt(page.getChildCount() - 1).performClick();// 咨询一窝
		final AskThemActivity ask = (AskThemActivity) open(shadowOf(list).getNextStartedActivityForResult().intent);
		screen(ask, "共1人符合条件");
		waitUntil(() -> find(ask.getWindow().getDecorView(), EditText.class, null) != null);
		find(ask.getWindow().getDecorView(), EditText.class, null).setText("龙井村有讲解茶史的向导吗？");
		headAction(ask, "提交");
		waitUntil(ask::isFinishing);
		assertEquals("发布咨询成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> questions = backend.rows("questions");
		JSONObject question = questions.get(questions.size() - 1);
		assertEquals(1L, question.getLongValue("userId"));
		assertEquals("[2]", question.getJSONArray("expertIds").toJSONString());
		assertEquals("龙井村有讲解茶史的向导吗？", question.getJSONArray("formVal").getJSONObject(0).getString("val"));
		assertFalse(question.getJSONArray("expertIds").contains(3L));
	}
}
