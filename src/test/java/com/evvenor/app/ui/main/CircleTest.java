/*
 * Tests the activity circle fragment in a FragmentHost: which posts a logged-in user sees, praise
 * and its withdrawal, comments and replies, deleting a comment or a post, and the links out of the
 * circle. Rows are read as lists of their texts and found by post title. Helpers open a row's
 * popup menu, touch a comment's line, or type into the latest reply dialog. circle logs in first,
 * hosts a new CircleFragment, waits for the screen title and at least two rows, and returns the
 * host. Assertions check what the rows show and what the backend rows hold.
 */
package com.evvenor.app.ui.main;

import static com.evvenor.app.FragmentHost.all;
import static com.evvenor.app.FragmentHost.host;
import static com.evvenor.app.FragmentHost.row;
import static com.evvenor.app.FragmentHost.rows;
import static com.evvenor.app.FragmentHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;
import com.evvenor.app.R;
import com.evvenor.app.utils.comp.PageHeaderBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The activity circle, each fragment hosted as the old tab host would host it. */
public class CircleTest extends AppTestCase {

	static List<String> post(Activity page, String title) {
		// Collects every text in the row with that title into a new list, in view order.
		return texts(row(page, title), new ArrayList<String>());
	}

	/** A comment under a post: its line, which answers a touch. */
	static View comment(Activity page, String title, String text) {
		// The text view holds only the comment; its parent is the line that takes the touch.
		return (View) withText(row(page, title), text).getParent();
	}

	/** Opens the post's menu (点赞, 评论 …) and picks one. */
	static void menu(Activity page, String title, String item) {
		// The scomment button opens a popup window, and the item is searched by its text in the
		// application's latest popup.
		row(page, title).findViewById(R.id.scomment).performClick();
		withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
	}

	static void reply(String text) {
		// Takes the most recent dialog, so it must be called right after the menu or comment touch
		// that opened the reply box.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.reply_content)).setText(text);
		dialog.findViewById(R.id.reply_send).performClick();
	}

	/** The circle of the user who logs in, once its posts, own and friends' (two at least), have come. */
	static FragmentHost circle(String mobile, String pwd) throws Exception {
		// Logging in before hosting makes the fragment load this user's circle.
		login(mobile, pwd);
		final FragmentHost host = host(a -> new CircleFragment());
		screen(host, "活动圈子");
		// Waits for at least two rows, since the tests below act on two or more posts.
		waitUntil(() -> rows(host).size() >= 2);
		return host;
	}

	static FragmentHost circle() throws Exception {
		return circle("13800000002", "111111");
	}

	/** Who praised the post, as the backend keeps it. */
	static List<Long> praisers(long subjectId) {
		List<Long> ids = new ArrayList<Long>();
		// Keeps the userId of every praise row for this subject, in the order the backend holds
		// them.
		for (JSONObject p : backend.rows("subjectPraises"))
			if (p.getLongValue("subjectId") == subjectId)
				ids.add(p.getLongValue("userId"));
		return ids;
	}

	@Test
	public void friendsPostsArePraisedCommentedRepliedToAndOwnCommentDeleted() throws Exception {
		final FragmentHost host = circle();
		// 阿乡 sees his own post and his friend 小美's, not 山里人's (no friend of his)
		assertTrue(rows(host).toString(), post(host, "采茶去喽").contains("小美") && post(host, "鱼汤饭真鲜").contains("阿乡"));
		assertFalse(rows(host).toString().contains("洱海日落"));

		menu(host, "采茶去喽", "点赞");
		waitUntil(() -> post(host, "采茶去喽").contains("阿乡"));
		assertTrue(post(host, "采茶去喽").toString(), post(host, "采茶去喽").contains("阿乡"));

		pause();
		menu(host, "采茶去喽", "评论");
		reply("明天就去");
		// A comment line shows "：" before its content, so matching "：明天就去" finds the comment and
		// not other text.
		waitUntil(() -> post(host, "采茶去喽").contains("：明天就去"));
		assertTrue(post(host, "采茶去喽").contains("：明天就去"));

		// a touch on 小美's comment answers her
		pause();
		comment(host, "采茶去喽", "：欢迎来玩").performClick();
		reply("好呀");
		waitUntil(() -> post(host, "采茶去喽").contains("：好呀"));
		List<String> texts = post(host, "采茶去喽");
		// The four texts ending with the reply are author, "回复", the person answered and the
		// content.
		assertEquals(texts.toString(), Arrays.asList("阿乡", "回复", "小美", "：好呀"), texts.subList(texts.indexOf("：好呀") - 3, texts.indexOf("：好呀") + 1));

		// a touch on one's own comment offers to delete it
		pause();
		comment(host, "采茶去喽", "：明天就去").performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_list);
		// The first item of the comment menu deletes it.
		shadowOf(menu).performItemClick(0);
		waitUntil(() -> !post(host, "采茶去喽").contains("：明天就去"));
		assertFalse(post(host, "采茶去喽").contains("：明天就去"));

		// the backend keeps what the circle shows
		List<String> kept = new ArrayList<String>();
		// Counts only replies whose subject's activity exists in "activities", and expects exactly
		// these two contents in backend order.
		for (JSONObject r : backend.rows("subjectReplys"))// the circle's posts, not the older version's albums
			if (backend.find("activities", backend.find("subjects", r.getLongValue("subjectId")).getLongValue("activityId")) != null)
				kept.add(r.getString("content"));
		assertEquals(Arrays.asList("欢迎来玩", "好呀"), kept);
	}

	@Test
	public void aPraiseIsTakenBackWithoutTouchingOthersPraise() throws Exception {
		final FragmentHost host = circle();
		menu(host, "鱼汤饭真鲜", "点赞");
		// Names in the praise line are separated by "，", so a comma after the earlier praiser's
		// name shows a second name has been added.
		waitUntil(() -> post(host, "鱼汤饭真鲜").contains("小美，"));
		// Subject 1 is now praised by users 1 and 2.
		assertEquals(Arrays.asList(1L, 2L), praisers(1));

		pause();
		menu(host, "鱼汤饭真鲜", "取消");
		waitUntil(() -> !post(host, "鱼汤饭真鲜").contains("小美，"));
		assertTrue(post(host, "鱼汤饭真鲜").toString(), post(host, "鱼汤饭真鲜").contains("小美"));
		// Taking the praise back removes user 2 only; user 1's praise and name stay.
		assertEquals(Arrays.asList(1L), praisers(1));
	}

	@Test
	public void onlyOwnPostsOfferDeleteAndADeletedOneIsGone() throws Exception {
		// User 3 sees a friend's post, whose delete button is gone, and an own post, which can be
		// deleted.
		final FragmentHost host = circle("13800000003", "333333");
		assertEquals(View.GONE, row(host, "采茶去喽").findViewById(R.id.sdelete).getVisibility());
		row(host, "洱海日落").findViewById(R.id.sdelete).performClick();
		// Deletion needs the confirming dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> rows(host).size() == 1);
		// The post's title is the third text of its row.
		assertEquals("采茶去喽", rows(host).get(0).get(2));
		// The deleted post is removed from the backend, not only from the list.
		assertEquals(null, backend.find("subjects", 3));
	}

	@Test
	public void myCreatedAndJoinedActivitiesFromTheCircle() throws Exception {
		final FragmentHost host = circle();
		// The first ImageView of the first PageHeaderBar in the window opens the user's own
		// activities.
		PageHeaderBar bar = all(host.getWindow().getDecorView(), PageHeaderBar.class, new ArrayList<PageHeaderBar>()).get(0);
		all(bar, ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
		final Activity mine = open(shadowOf(host).getNextStartedActivity());
		screen(mine, "我的活动");
		waitUntil(() -> rows(mine).size() == 2);
		assertTrue(rows(mine).toString(), rows(mine).toString().contains("龙井春茶采摘") && rows(mine).toString().contains("荻港渔庄体验"));

		pause();
		// Switches to the joined activities; the wait then expects two rows again.
		withText(mine.getWindow().getDecorView(), "参与的活动").performClick();
		waitUntil(() -> rows(mine).size() == 2);// an older-version activity the user is a member of heads the list
		assertTrue(rows(mine).toString(), rows(mine).get(0).contains("茶园音乐会") && rows(mine).get(1).contains("荻港渔庄体验"));
	}

	@Test
	public void anOlderAlbumPostShowsItsActivityAndSponsorAndAMainVersionActivityOpensAsTheOlderDetail() throws Exception {
		final FragmentHost host = circle();
		assertTrue(post(host, "茶园彩排").toString(), post(host, "茶园彩排").containsAll(Arrays.asList("茶园音乐会", "山里人")));
		row(host, "采茶去喽").findViewById(R.id.activity).performClick();
		// The detail starts asynchronously, so the test waits for an intent before taking it.
		waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
		screen(open(shadowOf(host).getNextStartedActivity()), "龙井春茶采摘");
	}
}
