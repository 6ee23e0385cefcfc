/*
 * Searches scenery resources by keyword in a ResourceSearchActivity opened with sourceTypes 1 and
 * cityid 0. Matches of other types are left out, a result row opens its detail page with the
 * resource id, and a keyword without matches shows the empty view instead of the list. Each search
 * pauses, types the keyword and clicks the search button.
 */
package com.evvenor.app.ui.village.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResourceSearchTest extends AppTestCase {

	static ResourceSearchActivity searchScenery() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceSearchActivity.class)
				.putExtra("cityid", 0).putExtra("sourceTypes", 1);
		return open(ResourceSearchActivity.class, intent);
	}

	static void search(ResourceSearchActivity page, String keyword) throws Exception {
		pause();
		type(page, R.id.search_keywordtxt, keyword);
		page.findViewById(R.id.search_searchbtn).performClick();
	}

	@Test
	public void aKeywordListsTheResourcesOfTheTypeThatHoldItAndOneOpensItsDetail() throws Exception {
		final ResourceSearchActivity page = searchScenery();
		search(page, "茶");// 采茶舞 and 西湖龙井茶 hold it too, but are not scenery
		waitUntil(() -> page.mVillageResourceAdaper.getCount() > 0);
		assertEquals(1, page.mVillageResourceAdaper.getCount());
		assertEquals("十八棵御茶", page.mVillageResourceAdaper.getItem(0).getString("name"));

		search(page, "古镇");
		// The count is still 1 from the previous search, so the new result is awaited by its name
		// instead.
		waitUntil(() -> "南浔古镇".equals(page.mVillageResourceAdaper.getItem(0).getString("name")));
		assertEquals(1, page.mVillageResourceAdaper.getCount());

		page.mListView.performItemClick(null, 0, 0);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ResourceDetailActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals(204L, next.getLongExtra("RESOURCE_ID", 0));
		screen(open(next), "南浔古镇");
	}

	@Test
	public void aKeywordNoResourceHoldsShowsTheEmptyView() throws Exception {
		final ResourceSearchActivity page = searchScenery();
		search(page, "火锅");
		waitUntil(() -> page.findViewById(R.id.empty_view_ll).getVisibility() == View.VISIBLE);
		// With no results, the list's container is hidden while the empty view is shown.
		assertEquals(View.GONE, page.findViewById(R.id.swipe_container).getVisibility());
		assertEquals(0, page.mVillageResourceAdaper.getCount());
	}
}
