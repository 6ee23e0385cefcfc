/*
 * Drives the expert pages end to end for seeded users: browsing an industry's experts and
 * filtering them, and broadcasting a question to those who match. It also covers applying to join
 * an industry after real-name authentication, and applying again after a refusal. The public
 * helpers do what a device would do: find a view by class and text, tap whatever takes the click,
 * host a fragment, and hand results between pages started for a result. Each test checks the texts
 * the pages show, then the rows the backend stored.
 */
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.main.HomeTest;
import com.evvenor.app.ui.main.IndustryFragment;
import com.evvenor.app.ui.main.MainRelationFragment;
import com.evvenor.app.ui.user.UserCreditActivity;
import com.evvenor.app.ui.village.VillageTest;
import com.evvenor.app.utils.comp.UploadPictureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpertTest extends AppTestCase {

	/** The first visible view of the class (with the text, when one is given) from this one down. */
	public static <T extends View> T find(View view, Class<T> cls, String text) {
		// A hidden view ends the search of its whole branch, so nothing under an invisible parent
		// is ever returned.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// The text check casts to TextView, so a text may be given only when the class is a
		// TextView.
		if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
			return cls.cast(view);
		// Children are searched depth first, in order, so the first match in layout order wins.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the view, or the nearest view above it that takes taps. */
	public static void tap(View view) {
		// Climbs the parents until one has a click listener, so a label inside a clickable row or
		// tile passes the tap to that container.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	/** Taps an action of the page's header bar. */
	public static void headAction(BaseHeadActivity page, String text) {
		// Only the header view is searched, so a label with the same text in the page body is
		// never tapped.
		tap(find(page.mHeadView, TextView.class, text));
	}

	/** Shows the fragment in a plain activity. */
	public static BaseActivity host(Fragment fragment) {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the pending transaction at once, so the fragment's views exist when the host is
		// returned.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Hands the page's result back to the activity that opened it. */
	public static void back(Activity activity, Activity page) {
		// The page's own intent is used as the request, matching the start-for-result that opened
		// it.
		shadowOf(activity).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** Opens the page the activity started for a result. */
	public static Activity next(final Activity activity, Class<?> expected) throws InterruptedException {
		// Waits for the asynchronous start, then consumes it, so the next call sees the start that
		// follows.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Fails early if the activity opened a page other than the expected one.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** Hands the page's result back to the activity that started it. */
	public static void answer(Activity activity, int resultCode, Intent data) {
		// Consumes the pending start-for-result and answers it without ever opening that page.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(intent, resultCode, data);
	}

	@Test
	@Config(shadows = HomeTest.OneCityGeocoder.class)
	public void browseTheExpertsOfAnIndustryFilterThemAndBroadcastAQuestion() throws Exception {
		// The config swaps in HomeTest's geocoder, and locateIn puts the user in 杭州市, the city the
		// filter picks later.
		HomeTest.locateIn("杭州市");
		assertTrue(login("13800000001", "123456").isFinishing());
		BaseActivity host = host(new IndustryFragment());
		List<String> grid = screen(host, "民宿");
		assertTrue(grid.toString(), grid.containsAll(java.util.Arrays.asList("行家", "导游", "徒步", "摄影", "讲解", "客栈")));
		// tap climbs from the grid's label to the tile that takes the click.
		tap(find(host.getWindow().getDecorView(), TextView.class, "导游"));

		final ExpertListActivity list = (ExpertListActivity) next(host, ExpertListActivity.class);
		List<String> experts = screen(list, "阿乡");
		assertTrue(experts.toString(), experts.contains("山里人"));

		headAction(list, "筛选");
		final FilterActivity filter = (FilterActivity) next(list, FilterActivity.class);
		waitUntil(() -> !filter.types.isEmpty());// the industry's skills, which name the picked ones
		pause();
		filter.getLineView("tagsline").performClick();
		// The tags page is answered with type 3, which the filter page then shows as 讲解.
		answer(filter, Activity.RESULT_OK, new Intent().putExtra("types", "3"));
		filter.getLineView("cityline").performClick();
		assertEquals(CityActivity2.class.getName(), shadowOf(filter).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		answer(filter, Activity.RESULT_OK, new Intent().putExtra("selpath", "杭州市"));
		assertTrue(screen(filter).toString(), screen(filter).containsAll(java.util.Arrays.asList("讲解", "杭州市")));
		headAction(filter, "提交查询");
		assertTrue(filter.isFinishing());
		back(list, filter);
		// Only 阿乡 matches the filter, so 山里人 leaving the list shows that the new query has come
		// back.
		waitUntil(() -> !screen(list).contains("山里人"));
		assertTrue(screen(list).contains("阿乡"));

		ViewGroup page = (ViewGroup) list.getContentView().getParent();
		// The ask button is the last child of the page around the content view, so it is reached
		// by position.
		page.getChildAt(page.getChildCount() - 1).performClick();// 咨询一窝
		final AskThemActivity ask = (AskThemActivity) next(list, AskThemActivity.class);
		// One expert matches, so the question goes to one person.
		screen(ask, "共1人符合条件");
		waitUntil(() -> find(ask.getWindow().getDecorView(), EditText.class, null) != null);
		find(ask.getWindow().getDecorView(), EditText.class, null).setText("龙井村有讲解茶史的向导吗？");
		headAction(ask, "提交");
		waitUntil(ask::isFinishing);
		assertEquals("发布咨询成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> questions = backend.rows("questions");
		JSONObject question = questions.get(questions.size() - 1);
		assertEquals(1L, question.getLongValue("userId"));
		// The question went to expert 2 only, and not to 3, whom the filter left out.
		assertEquals("[2]", question.getJSONArray("expertIds").toJSONString());
		assertEquals("龙井村有讲解茶史的向导吗？", question.getJSONArray("formVal").getJSONObject(0).getString("val"));
		assertFalse(question.getJSONArray("expertIds").contains(3L));
	}

	@Test
	public void applyToBecomeAnExpertAfterRealNameAuthenticationAndSeeItUnderReview() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		BaseActivity host = host(new MainRelationFragment());
		assertTrue(screen(host, "导游").contains("带你走进乡村"));
		find(host.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 1, 1);// 民宿: its guides in a waterfall
		TourGuideActivity guides = (TourGuideActivity) next(host, TourGuideActivity.class);
		// The waterfall shows each guide's activity count and approval rate on one line.
		assertTrue(screen(guides, "喜洲白族客栈").contains("5场活动 好评率95%"));
		headAction(guides, "筛选");
		final FilterActivity filter = (FilterActivity) next(guides, FilterActivity.class);
		waitUntil(() -> !filter.types.isEmpty());// the industry's skills
		filter.getLineView("tagsline").performClick();
		// Type 4 leaves the inn out, so its disappearance below shows the filtered query has come
		// back.
		answer(filter, Activity.RESULT_OK, new Intent().putExtra("types", "4"));// 农家乐
		pause();
		headAction(filter, "提交查询");
		back(guides, filter);
		waitUntil(() -> !screen(guides).contains("喜洲白族客栈"));
		assertFalse(screen(guides).contains("喜洲白族客栈"));
		tap(find(host.getWindow().getDecorView(), TextView.class, "加入我们"));
		final SelectIndustryActivity select = (SelectIndustryActivity) next(host, SelectIndustryActivity.class);
		screen(select, "民宿");
		assertTrue(screen(select).contains("可申请"));
		find(select.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 1, 1);// 导游
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// Confirming the dialog leads to the real-name authentication page before the join form.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

		final UserCreditActivity credit = (UserCreditActivity) next(select, UserCreditActivity.class);
		List<EditText> fields = new ArrayList<EditText>();
		// The credit page's edit fields are collected in touch order and filled by index.
		for (View v : credit.getWindow().getDecorView().getTouchables())
			if (v instanceof EditText)
				fields.add((EditText) v);
		fields.get(0).setText("林小美");
		fields.get(1).setText("330106199001");
		fields.get(2).setText("林小美");
		fields.get(3).setText("xiaomei@example.com");
		credit.getLineView("sex").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		VillageTest.pickPhoto(credit, find(credit.getLineView("cardphoto"), UploadPictureView.class, null));
		headAction(credit, "提交");
		// The short ID number is refused with a toast and the page stays open; the full
		// 18-character number is accepted next.
		waitUntil(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(credit.isFinishing());
		fields.get(1).setText("33010619900101002X");
		pause();
		headAction(credit, "提交");
		waitUntil(credit::isFinishing);
		// The memberAuths row at index 2 holds the number just submitted.
		assertEquals("33010619900101002X", backend.rows("memberAuths").get(2).getString("authCardNo"));
		back(select, credit);

		final JoinActivity join = (JoinActivity) next(select, JoinActivity.class);
		screen(join, "您当前选择的行业是导游");
		join.mAdapter.getViewById("usercity").performClick();
		// The city page is answered with 杭州市 without ever being opened.
		answer(join, Activity.RESULT_OK, new Intent().putExtra("selpath", "杭州市"));
		join.mAdapter.getViewById("selectAddr").performClick();
		HashMap<String, Object> place = new HashMap<String, Object>();
		place.put("addr", "杭州市西湖区龙井路1号");
		place.put("lon", 120.12);
		place.put("lat", 30.22);
		// The place picker's answer is a map of address, longitude and latitude under the data
		// extra.
		answer(join, Activity.RESULT_OK, new Intent().putExtra("data", place));
		find(join.getWindow().getDecorView(), CheckBox.class, "讲解").performClick();
		headAction(join, "提交");
		waitUntil(join::isFinishing);
		back(select, join);
		screen(select, "审核中");

		pause();
		find(select.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 1, 1);// 导游
		waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		assertEquals("您的导游行业加入申请已提交，将在3个工作日内审核完成。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JSONObject member = backend.rows("industryMembers").get(backend.rows("industryMembers").size() - 1);
		// User 1's new application is stored with status 1, the typed address and service [3], 讲解;
		// the page shows it as 审核中.
		assertEquals("{1, 1, 杭州市西湖区龙井路1号, [3]}", "{" + member.get("userId") + ", " + member.get("status") + ", " + member.get("address") + ", " + member.get("servDigit") + "}");
	}

	/** The broadcast page as the expert list opens it for an industry in a city. */
	public static AskThemActivity ask(long industryId, String city) {
		JSONObject query = new JSONObject();
		query.put("industryId", industryId);
		query.put("city", city);
		// An empty condition object starts the page with no skill ticked.
		query.put("condition", new JSONObject());
		return open(AskThemActivity.class, new Intent(RuntimeEnvironment.getApplication(), AskThemActivity.class).putExtra("queryObject", query));
	}

	@Test
	public void theExpertsThatMatchAreCountedAgainPerSkillAndAQuestionNeedsTextAndAMatch() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());// 阿乡, himself an expert of 导游 in 杭州市
		int questions = backend.rows("questions").size();
		final AskThemActivity ask = ask(1, "杭州市");
		screen(ask, "共1人符合条件");// 山里人 only: the asker is not asked
		waitUntil(() -> find(ask.getWindow().getDecorView(), CheckBox.class, "讲解") != null);
		pause();
		find(ask.getWindow().getDecorView(), CheckBox.class, "讲解").performClick();
		// Ticking 讲解 recounts the matches and drops them to 0.
		screen(ask, "共0人符合条件");
		waitUntil(() -> find(ask.getWindow().getDecorView(), EditText.class, null) != null);
		find(ask.getWindow().getDecorView(), EditText.class, null).setText("能讲讲茶史吗？");
		headAction(ask, "提交");
		// With no match the question is refused even though its text is filled in.
		assertEquals("无符合条件行家，无法咨询", ShadowToast.getTextOfLatestToast());
		pause();
		find(ask.getWindow().getDecorView(), CheckBox.class, "讲解").performClick();
		screen(ask, "共1人符合条件");
		pause();
		find(ask.getWindow().getDecorView(), CheckBox.class, "摄影").performClick();
		// The count is recounted for each skill ticked, and with 摄影 it stays at 1.
		screen(ask, "共1人符合条件");
		// A single space counts as empty content, so the text is refused as blank.
		find(ask.getWindow().getDecorView(), EditText.class, null).setText(" ");
		pause();
		headAction(ask, "提交");
		assertEquals("咨询内容不能为空", ShadowToast.getTextOfLatestToast());
		pause();
		assertFalse(ask.isFinishing());
		// Neither refused submission added a question row.
		assertEquals(questions, backend.rows("questions").size());
	}

	@Test
	public void anApplicationGoesFromRefusedToUnderReviewAndAnApprovedExpertUpdatesHisDetails() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());
		final SelectIndustryActivity select = open(SelectIndustryActivity.class, null);
		List<String> states = screen(select, "未通过");
		assertTrue(states.toString(), states.contains("已申请"));
		find(select.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 2, 2);// 民宿
		final JoinActivity join = (JoinActivity) next(select, JoinActivity.class);
		screen(join, "申请失败:\n资质照片不清晰");
		tap(find(join.getWindow().getDecorView(), Button.class, "重新申请"));
		// Reapplying resets the stored application's status to 0 before the form is submitted
		// again.
		waitUntil(() -> backend.find("industryMembers", 4).getIntValue("status") == 0);
		// The earlier choices are kept, so 农家乐 is already ticked and 客栈 is added to it.
		assertTrue(find(join.getWindow().getDecorView(), CheckBox.class, "农家乐").isChecked());
		find(join.getWindow().getDecorView(), CheckBox.class, "客栈").performClick();
		headAction(join, "提交");
		waitUntil(join::isFinishing);
		// Submitting moves the application to status 1 with services 4 and 5.
		assertEquals("{1, [4,5]}", "{" + backend.find("industryMembers", 4).get("status") + ", " + backend.find("industryMembers", 4).get("servDigit") + "}");
		back(select, join);
		screen(select, "审核中");

		pause();
		// Item 1, 导游, is approved, so it opens the update page rather than the join form.
		find(select.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 1, 1);// 导游, approved
		final JoinUpdateActivity update = (JoinUpdateActivity) next(select, JoinUpdateActivity.class);
		screen(update, "修改资料");
		assertTrue(find(update.getWindow().getDecorView(), ToggleButton.class, null).isChecked());// 允许客户搜索到我
		find(update.getWindow().getDecorView(), EditText.class, null).setText("您好，我在茶园，稍后回复。");
		headAction(update, "提交");
		waitUntil(update::isFinishing);
		JSONObject member = backend.find("industryMembers", 1);
		// The approved member keeps status 2, its search flag and its services [1,3], and gains
		// the new auto reply.
		assertEquals("{2, true, [1,3], 您好，我在茶园，稍后回复。}",
				"{" + member.get("status") + ", " + member.get("openSearchFlag") + ", " + member.get("servDigit") + ", " + member.get("autoReply") + "}");
	}
}
