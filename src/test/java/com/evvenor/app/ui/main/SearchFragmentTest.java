/*
 * Drives the search fragment inside a test host. It waits until both the hot-tag grid and the type
 * grid hold three entries. A tag click then opens the tag's activity search page, and a type click
 * opens the filter page with that type's title. Each started intent is taken from the host's
 * shadow and opened by hand. Every list check waits on its adapter first, so the asserts run only
 * once the backend answer has filled it.
 */
package com.evvenor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;
import com.evvenor.app.R;
import com.evvenor.app.ui.search.FilterAActivity_;
import com.evvenor.app.ui.search.SearchAActivity_;

import org.junit.Test;

import java.util.Arrays;

public class SearchFragmentTest extends AppTestCase {

	@Test
	public void aHotTagListsItsActivitiesAndATypeOpensTheFilterPageWithThatTypeOnly() throws Exception {
		final SearchFragment search = new SearchFragment();
		FragmentHost host = FragmentHost.host(a -> search);
		// Each grid fills from its own answer, so waiting on both counts keeps the later clicks
		// from landing on an empty grid.
		waitUntil(() -> search.mHotTagAdapter.getCount() == 3 && search.mTypeAdapter.getCount() == 3);

		search.mHotGridView.performItemClick(null, 0, 0);// 采茶
		// Taking the intent removes it from the shadow's queue, so the read after the type click
		// gets that click's intent rather than this one.
		Intent tag = shadowOf(host).getNextStartedActivity();
		final SearchAActivity_ tagged = (SearchAActivity_) open(tag);
		final ListAdapter tagList = ((ListView) tagged.findViewById(R.id.lv_content)).getAdapter();
		waitUntil(() -> tagList.getCount() > 0);
		assertEquals(Arrays.asList("龙井春茶采摘"), ActivitiesTest.titles(tagList));

		search.mTypeGridView.performItemClick(null, 2, 2);// 徒步
		Intent type = shadowOf(host).getNextStartedActivity();
		assertEquals(FilterAActivity_.class.getName(), type.getComponent().getClassName());
		final FilterAActivity_ filter = (FilterAActivity_) open(type);
		final ListAdapter filterList = ((ListView) filter.findViewById(R.id.listview)).getAdapter();
		waitUntil(() -> filterList.getCount() > 0);
		assertEquals("徒步", text(filter, R.id.title));
		assertEquals(Arrays.asList("洱海徒步"), ActivitiesTest.titles(filterList));
		// Checking the raw item, not just the title, shows the filter page lists only activities
		// of type 3, the type in the third grid cell.
		assertEquals(3, ((JSONObject) filterList.getItem(0)).getIntValue("activityType"));
	}
}
