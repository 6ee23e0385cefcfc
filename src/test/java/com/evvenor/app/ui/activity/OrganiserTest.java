/*
 * Acts as the organiser of activity 1001 and of an older activity. It changes trip visibility,
 * approves, refunds and rejects applicants, and marks a member as signed in. The static helpers
 * find views by text, click through to the nearest clickable ancestor, pick items from the latest
 * AlertDialog and open the next started intent, and the other test classes here reuse them. Each
 * page is opened from the intent its parent started, so the order of taps decides which intent
 * next returns.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenor.app.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The organiser's settings, members and refunds. */
public class OrganiserTest extends AppTestCase {

	/** The view under the root showing the text. */
	static View find(View view, String text) {
		// Unlike the visible-only search of OldActivityTestCase, this checks every view, hidden or
		// not, depth first, so the first match in layout order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the line or button showing the text. */
	protected static void tap(Activity page, String text) {
		View view = find(page.getWindow().getDecorView(), text);
		assertTrue(text + " in " + screen(page), view != null);
		// Climbs from the text to the nearest ancestor with a click listener, since a row or
		// button often takes the click on a parent of its label.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	/** Picks the item from the menu the page popped up. */
	protected static void choose(String item) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// indexOf gives -1 for an absent item, and the assertion turns that into a failure that
		// names the item.
		int index = Arrays.asList(shadowOf(menu).getItems()).indexOf(item);
		assertTrue(item, index >= 0);
		shadowOf(menu).clickOnItem(index);
	}

	/** Opens the page the host started last. */
	protected static Activity next(Activity host) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call opens
		// the next started page, oldest first.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertTrue("nothing started by " + host, intent != null);
		return open(intent);
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The settings page of activity 1001 as SpaceActivity opens it for its organiser. */
	static ASettingsActivity settings() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASettingsActivity.class);
		intent.putExtra("SETTINGS_", true);
		intent.putExtra("QR_CODE", "");
		intent.putExtra("PARAMS_COMMENT", "");
		intent.putExtra("NOTBAMOUNT", 16000L);
		intent.putExtra("ACTIVIYT_ID", 1001L);
		intent.putExtra("PUBLIC_TYPE", false);
		intent.putExtra("PUBSUGGEST_FLAG", false);
		return open(ASettingsActivity.class, intent);
	}

	static MemberActivity member(MemberManagerActivity members, int position) {
		// The row is built afresh and clicked outside the list, so this relies on the adapter
		// setting the click listener in getView.
		members.localWrapper.getmAdapter().getView(position, null, members.localWrapper.getListView()).performClick();
		return (MemberActivity) next(members);
	}

	@Test
	public void theOrganiserHidesHisTripAndShowsItAgainApprovesOneApplicantRefundsHimAndRejectsAnother() throws Exception {
		login("13800000002", "111111");
		pause();
		final ASettingsActivity settings = settings();
		tap(settings, "是否公开我的活动行程");
		choose("仅团空间");
		screen(settings, "仅团空间");
		pause();
		tap(settings, "是否公开我的活动行程");
		choose("完全公开");
		screen(settings, "完全公开");
		// After two changes, the first tripPubTypes row holds 3, the value left by the second
		// choice.
		assertEquals(3, backend.rows("tripPubTypes").get(0).getIntValue("pubType"));

		tap(settings, "成员管理");
		final MemberManagerActivity members = (MemberManagerActivity) next(settings);
		waitUntil(() -> members.localWrapper.getmAdapter().getCount() == 2);
		final MemberActivity first = member(members, 0);
		screen(first, "待审核");
		tap(first, "成员状态");
		choose("同意入团");
		screen(first, "已入团");
		assertEquals("执行成功", lastToast());

		pause();
		tap(first, "退款");
		final ActivityRebackActivity reback = (ActivityRebackActivity) next(first);
		// The refund page shows 80.00 as refundable; refunding 30 yuan stores 3000 in rebacked.
		screen(reback, "￥80.00元");
		editText(reback).setText("30");
		tap(reback, "提交退款");
		waitUntil(reback::isFinishing);
		assertEquals(3000, backend.find("activityMembers", 1).getIntValue("rebacked"));
		pause();
		tap(first, "退款");
		final ActivityRebackActivity cents = (ActivityRebackActivity) next(first);
		// The second refund shows 50.00, that is 80 less the 30 already refunded, and 0.29 adds
		// 29, for 3029 in all.
		screen(cents, "￥50.00元");
		editText(cents).setText("0.29");
		tap(cents, "提交退款");
		waitUntil(cents::isFinishing);
		assertEquals(3029, backend.find("activityMembers", 1).getIntValue("rebacked"));

		final MemberActivity second = member(members, 1);
		screen(second, "待审核");
		tap(second, "成员状态");
		choose("拒绝入团");
		screen(second, "已拒绝");
	}

	@Test
	public void theOrganiserOfAnOlderActivityManagesItsMembersFromItsSpace() throws Exception {
		login("13800000002", "111111");
		SpaceActivity space = ActivitySpaceTest.space();
		space.onAction("act_settings", null);
		ASettingsActivity settings = (ASettingsActivity) next(space);
		tap(settings, "成员管理");
		final MemberManagerActivity members = (MemberManagerActivity) next(settings);
		waitUntil(() -> members.localWrapper.getmAdapter().getCount() == 1);
		space.onAction("activityMember", null);// the members' list: nobody has signed in
		// Before anything is marked, the members' list shows no sign-in for this member.
		assertFalse(screen(next(space), "山里人").contains("已签到"));

		final MemberActivity member = member(members, 0);
		screen(member, "已入团");
		tap(member, "未签到");
		choose("执行签到");
		waitUntil(() -> find(member.getWindow().getDecorView(), "未签到") == null);
		space.onAction("activityMember", null);
		List<String> texts = screen(next(space), "已签到");
		// The sign-in status appears two texts after the member's name in the rebuilt list.
		assertEquals(texts.indexOf("山里人") + 2, texts.indexOf("已签到"));
	}

	/** The first input field of the page. */
	static EditText editText(Activity page) {
		// Throws IndexOutOfBoundsException when the page has no EditText.
		return all(page.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0);
	}

	/** The views of the type from this one down, in order. */
	static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
		// Walks in pre-order: a view is added before its children, so the list follows layout
		// order and callers can index into it.
		if (type.isInstance(view))
			out.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all(((ViewGroup) view).getChildAt(i), type, out);
		return out;
	}
}
