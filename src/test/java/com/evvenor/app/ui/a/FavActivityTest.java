/*
 * Drives the favourites page under Robolectric. After a login, it checks the rows of the village,
 * activity and commodity tabs, clicks one row on each and reads the intent the page starts.
 * Without a login, it checks that the page starts the login screen instead. The helpers find the
 * list by walking the view tree of the fragment in R.id.contain, so they always follow whichever
 * tab is current, and shows() polls until that list holds the expected number of rows.
 */
package com.evvenor.app.ui.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.user.LoginActivity_;
import com.evvenor.app.ui.village.VillageDetailsActivity;
import com.evvenor.app.ui.village.commodity.CommodityDetailsActivity;

import org.junit.Test;

public class FavActivityTest extends AppTestCase {

	/** Waits until the shown tab's list holds n rows, and still does once a tab's second load has landed. */
	static void shows(final FavActivity page, final int n) throws InterruptedException {
		// The wait runs twice with a 200 ms gap, then once more, so a count reached by a first
		// load must still hold after a later load. For example, with n = 2, a tab that shows 2
		// rows and then reloads to 0 would not satisfy the final check.
		for (int i = 0; i < 2; i++) {
			waitUntil(() -> find(page) != null && find(page).getAdapter() != null && find(page).getAdapter().getCount() == n);
			Thread.sleep(200);
		}
		waitUntil(() -> find(page) != null && find(page).getAdapter() != null && find(page).getAdapter().getCount() == n);
	}

	static ListView find(FavActivity page) {
		Fragment tab = page.getSupportFragmentManager().findFragmentById(R.id.contain);
		// Returns null while no fragment is attached or its view is not yet created, which the
		// waits above treat as not ready.
		return tab == null || tab.getView() == null ? null : find(tab.getView());
	}

	/**
	 * Depth-first search in child order: the first ListView met is returned, so if a tab holds two
	 * lists, only the earlier one in the tree is found.
	 */
	static ListView find(android.view.View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	static JSONObject row(ListView list, int i) {
		// Rows are the adapter's items cast to JSONObject; an adapter holding other item types
		// would throw ClassCastException here.
		return (JSONObject) list.getAdapter().getItem(i);
	}

	@Test
	public void favouritesListTheUsersVillagesActivitiesAndCommoditiesAndOpenTheirPages() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		final FavActivity page = open(FavActivity.class, null);
		shows(page, 2);
		ListView villages = find(page);
		assertEquals("喜洲村", row(villages, 0).getString("name"));
		assertEquals("荻港村", row(villages, 1).getString("name"));
		// Clicks the built row view itself, whereas the later tabs go through the list's
		// performItemClick.
		villages.getAdapter().getView(0, null, villages).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(VillageDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(103L, next.getLongExtra("VILLAGE_ID", 0));

		pause();// RequestTask drops the same action asked again within 500 ms
		page.findViewById(R.id.rb_activity).performClick();
		shows(page, 1);
		ListView activities = find(page);
		assertEquals("荻港渔庄体验", row(activities, 0).getString("title"));
		activities.performItemClick(activities.getAdapter().getView(0, null, activities), 0, 0);
		next = shadowOf(page).getNextStartedActivity();
		assertEquals(AActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals(1002L, next.getLongExtra("A_ID", 0));

		pause();
		page.findViewById(R.id.rb_comodity).performClick();
		shows(page, 1);
		ListView commodities = find(page);
		assertEquals("明前龙井", row(commodities, 0).getString("title"));
		commodities.performItemClick(commodities.getAdapter().getView(0, null, commodities), 0, 0);
		next = shadowOf(page).getNextStartedActivity();
		assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(302L, next.getLongExtra("CommodityId", 0));
	}

	@Test
	public void favouritesAskForALoginFirst() throws Exception {
		final FavActivity page = open(FavActivity.class, null);
		// peekNextStartedActivity leaves the intent in the queue, so the next line can still take
		// it with getNextStartedActivity.
		waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(LoginActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
