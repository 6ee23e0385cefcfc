/*
 * Exercises the contacts page and a business card as user 1 through Robolectric, checking results
 * in the backend's tables. list finds the first ListView depth-first under a view, and position
 * maps a member's name to an adapter position through each item's JSON data, so rows are clicked
 * by whom they show rather than by index. A rebuilt, recreated page checks that a deleted friend
 * stays gone after the system makes the page and its fragment again.
 */
package com.evvenor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.card.CardActivity;
import com.evvenor.app.ui.view.comp.DataItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The contacts (friends, follows, cards, fans) and a business card. */
public class ContactsTest extends AppTestCase {

	/**
	 * Searches depth-first with the view itself included, and the first ListView found wins;
	 * returns null when there is none below.
	 */
	public static ListView list(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list position of the row showing this member. */
	static int position(ListView list, String name) {
		// Goes through the adapter, not the child views, so rows off screen count too; only
		// DataItem items whose data has a matching name field match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DataItem && name.equals(((JSONObject) ((DataItem) item).getData()).getString("name")))
				return i;
		}
		// Fails when no such row exists, rather than returning a position that would click the
		// wrong row.
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void deleteAFriendThenUncollectAndShareACard() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		pause();
		// the conversation list's 通讯录 opens the friends
		final RelationActivity page = open(RelationActivity.class, new Intent().putExtra(RelationActivity.PARAMS_RELATION, "1"));
		List<String> texts = screen(page, "阿乡(村里阿乡)");
		assertTrue(texts.toString(), texts.contains("山里人"));

		ListView friends = list(page.findViewById(R.id.ar_fragment_id));
		int row = position(friends, "阿乡");
		// Calls the long-click listener directly with no view, passing the row's position as its
		// id too.
		friends.getOnItemLongClickListener().onItemLongClick(friends, null, row, row);
		Dialog menu = ShadowDialog.getLatestDialog();
		shadowOf((ListView) menu.findViewById(R.id.menu_list)).performItemClick(0);// 删除好友
		// Deleting asks for confirmation; the positive button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> !screen(page).contains("阿乡(村里阿乡)"));
		assertFalse(screen(page).contains("阿乡(村里阿乡)"));
		pause();
		// A fresh page, set up and then recreated, stands for the system rebuilding it on a turn.
		ActivityController<RelationActivity> turned = Robolectric.buildActivity(RelationActivity.class,
				new Intent().putExtra(RelationActivity.PARAMS_RELATION, "1")).setup();
		pause();
		RelationActivity again = turned.recreate().get();// turned: the system makes the page and its fragment again
		texts = screen(again, "山里人");
		assertFalse(texts.toString(), texts.contains("阿乡(村里阿乡)"));
		pause();
		// Tapping the tab already shown must keep the friends listed.
		again.findViewById(R.id.ar_head_linearlaout).findViewWithTag("1").performClick();// the shown tab, tapped again
		screen(again, "山里人");

		// 我的名片: 山里人's card, collected before
		pause();
		page.findViewById(R.id.ar_head_linearlaout).findViewWithTag("3").performClick();
		// Runs the pending main-thread work so the card list has replaced the friends list before
		// it is searched.
		shadowOf(android.os.Looper.getMainLooper()).idle();// the cards take the friends' place (山里人 is one too)
		screen(page, "山里人");
		ListView cards = list(page.findViewById(R.id.ar_fragment_id));
		shadowOf(cards).performItemClick(position(cards, "山里人"));
		final CardActivity card = open(CardActivity.class, shadowOf(page).getNextStartedActivity());
		// The card loads as already collected; the tap then uncollects it.
		waitUntil(() -> card.findViewById(R.id.fav).isSelected());
		assertTrue(card.findViewById(R.id.fav).isSelected());
		card.findViewById(R.id.fav).performClick();
		waitUntil(() -> !card.findViewById(R.id.fav).isSelected());
		assertFalse(card.findViewById(R.id.fav).isSelected());
		// No collect row linking user 1 to member 3 may remain.
		for (JSONObject collect : backend.rows("cardCollects"))
			assertFalse(collect.getLongValue("userId") == 1 && collect.getLongValue("memberId") == 3);

		card.onAction("share", null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 1 of the share dialog hands over to the system chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 更多分享
		Intent share = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the actual share intent under EXTRA_INTENT, and that intent's extras
		// must carry the card's text.
		assertTrue(String.valueOf(share.getExtras()), String.valueOf(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras()).contains("山里人的美名片"));
	}
}
