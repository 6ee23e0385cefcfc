/*
 * Tests the organiser directory fragment: sex, city and sort filters, keyword search and opening
 * an organiser's page. Each filter label opens a popup that fills after the click; pick waits for
 * it and clicks the named item. Filters combine, so each pick or search narrows or widens the set
 * left by the earlier ones. Every step waits on the adapter count before names are read.
 */
package com.evvenor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;
import com.evvenor.app.R;
import com.evvenor.app.ui.expert.ExpertActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpertFragmentTest extends AppTestCase {

	/**
	 * Collects the "name" of each adapter item, in adapter order.
	 */
	static List<String> names(ExpertFragment directory) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < directory.mExpertAdapter.getCount(); i++)
			names.add(directory.mExpertAdapter.getItem(i).getString("name"));
		return names;
	}

	/** Opens a filter popup of the directory and picks its item with that name. */
	static void pick(ExpertFragment directory, int filter, String name) throws Exception {
		pause();
		// filter is the view id of the label whose click opens that popup.
		directory.mRootView.findViewById(filter).performClick();
		waitUntil(() -> directory.mPopupAdapter.getCount() > 0);
		for (int i = 0; i < directory.mPopupAdapter.getCount(); i++)
			if (name.equals(directory.mPopupAdapter.getItem(i).getString("name"))) {
				directory.mFilterListView.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(name);
	}

	/**
	 * Sets the keyword, then clicks searchLayout to send the query; callers wait on the count for
	 * the result.
	 */
	static void search(ExpertFragment directory, String keyword) throws Exception {
		pause();
		((EditText) directory.mRootView.findViewById(R.id.keyWordEditText)).setText(keyword);
		directory.mRootView.findViewById(R.id.searchLayout).performClick();
	}

	@Test
	public void aSexAndANameNarrowTheDirectoryAndAnOrganiserOpensItsPage() throws Exception {
		final ExpertFragment directory = new ExpertFragment();
		FragmentHost host = FragmentHost.host(a -> directory);
		// Unfiltered, the directory lists three organisers in this order.
		waitUntil(() -> directory.mExpertAdapter.getCount() == 3);
		assertEquals(Arrays.asList("龙井茶社", "苍洱户外", "荻港旅游"), names(directory));

		// "男" leaves two, and the keyword "户外" then leaves one.
		pick(directory, R.id.sexTextView, "男");
		waitUntil(() -> directory.mExpertAdapter.getCount() == 2);
		assertEquals(Arrays.asList("龙井茶社", "苍洱户外"), names(directory));
		search(directory, "户外");
		waitUntil(() -> directory.mExpertAdapter.getCount() == 1);
		assertEquals("苍洱户外", directory.mExpertAdapter.getItem(0).getString("name"));
		assertEquals("大理市", directory.mExpertAdapter.getItem(0).getString("address"));

		// Opening row 0 starts ExpertActivity with A_ID 3, the id of the one organiser left.
		directory.mListView.performItemClick(null, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ExpertActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3L, next.getLongExtra("A_ID", 0));
		final ExpertActivity page = open(ExpertActivity.class, next);
		waitUntil(() -> screen(page).containsAll(Arrays.asList("苍洱户外", "洱海徒步")));
		assertTrue(screen(page).containsAll(Arrays.asList("苍洱户外", "洱海徒步")));
	}

	@Test
	public void aCityKeepsItsOrganisersTheSortOrdersThemAndNoMatchLeavesTheListEmpty() throws Exception {
		final ExpertFragment directory = new ExpertFragment();
		FragmentHost.host(a -> directory);
		waitUntil(() -> directory.mExpertAdapter.getCount() == 3);

		// Sorting by "获得的赞" moves the third organiser into second place.
		pick(directory, R.id.sortTextView, "获得的赞");
		waitUntil(() -> "荻港旅游".equals(directory.mExpertAdapter.getItem(1).getString("name")));
		assertEquals(Arrays.asList("龙井茶社", "荻港旅游", "苍洱户外"), names(directory));

		// "湖州市" keeps one organiser and becomes the label's text.
		pick(directory, R.id.cityTextView, "湖州市");
		waitUntil(() -> directory.mExpertAdapter.getCount() == 1);
		assertEquals("荻港旅游", directory.mExpertAdapter.getItem(0).getString("name"));
		assertEquals("湖州市", text(directory.mActivity, R.id.cityTextView));

		// That organiser does not match "男", so city and sex together leave the list empty.
		pick(directory, R.id.sexTextView, "男");
		waitUntil(() -> directory.mExpertAdapter.isEmpty());

		// "全国" lifts the city while "男" stays, giving two, and "茶社" then leaves one.
		pick(directory, R.id.cityTextView, "全国");
		waitUntil(() -> directory.mExpertAdapter.getCount() == 2);
		search(directory, "茶社");
		waitUntil(() -> directory.mExpertAdapter.getCount() == 1);
		assertEquals("龙井茶社", directory.mExpertAdapter.getItem(0).getString("name"));
	}
}
