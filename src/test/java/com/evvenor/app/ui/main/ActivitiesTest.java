/*
 * Drives the activity screens against the test backend: the third tab's list with its time, type
 * and sort popups, keyword and tag search, the detail page's favourite and like, the route map and
 * the full-text page. Each test opens a screen with open and then polls with waitUntil until the
 * asynchronous load has reached the adapter or view, and only then asserts. pause is called
 * between some consecutive requests. The shared helpers read rows through the adapter's fastjson
 * items instead of their views.
 */
package com.evvenor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.MainTabActivity;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.a.ADetailActivity_;
import com.evvenor.app.ui.a.RouteActivity_;
import com.evvenor.app.ui.search.SearchAActivity;
import com.evvenor.app.ui.search.SearchAActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesTest extends AppTestCase {

	/**
	 * Casts each adapter item to a JSONObject and collects its "title" in adapter order. An empty
	 * adapter gives an empty list, and any item of another type fails with ClassCastException.
	 */
	static List<String> titles(ListAdapter list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((JSONObject) list.getItem(i)).getString("title"));
		return titles;
	}

	/** Picks the popup's item with that name. */
	static void pick(AFragment fragment, String name) throws Exception {
		// The popup is filled after the click that opens it, so the loop waits for at least one
		// item before looking for the name.
		pause();
		waitUntil(() -> fragment.mPopupAdapter.getCount() > 0);
		for (int i = 0; i < fragment.mPopupAdapter.getCount(); i++)
			if (name.equals(fragment.mPopupAdapter.getItem(i).getString("name"))) {
				// The row view is passed as null and position i doubles as the id, so the
				// selection rests on the position alone.
				fragment.mFilterListView.performItemClick(null, i, i);
				return;
			}
		// No popup item has that name: the error carries the name so the failing pick can be seen.
		throw new AssertionError(name);
	}

	/**
	 * Returns only once the title view has text, so callers can assert on loaded fields straight
	 * away.
	 */
	public static AActivity_ detail(long id) throws Exception {
		Intent intent = new Intent().putExtra(AActivity_.PARAMS_A_ID, id);
		// setClass fills in the component with the application context, so the same intent carries
		// both the id extra and the target.
		final AActivity_ page = open(AActivity_.class, intent.setClass(RuntimeEnvironment.getApplication(), AActivity_.class));
		waitUntil(() -> text(page, R.id.sv_tv_a_title).length() > 0);
		return page;
	}

	@Test
	public void theListFiltersByTimeAndTypeAndShowsTheEmptyViewWhenNothingIsLeft() throws Exception {
		final Activity tabs = open(MainTabActivity.class, null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// The ListView may not exist until the tab's fragment has built its view, hence the null
		// check before reading the count.
		waitUntil(() -> tabs.findViewById(R.id.listView) != null && ((ListView) tabs.findViewById(R.id.listView)).getAdapter().getCount() == 3);
		// The fragment is found by its tag so its adapters can be read and clicked directly.
		final AFragment fragment = (AFragment) ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("TAB_A");
		final ListAdapter list = fragment.mActivityAdapter;

		tabs.findViewById(R.id.time_textview).performClick();
		// No activity in the list falls on "今天", so the list empties and the empty view replaces
		// the swipe container.
		pick(fragment, "今天");
		waitUntil(() -> list.isEmpty());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.filter_empty).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.swipe_container).getVisibility());

		tabs.findViewById(R.id.time_textview).performClick();
		// "全时段" brings all three back before the type filter is tried on its own; "徒步" then leaves
		// one.
		pick(fragment, "全时段");
		waitUntil(() -> list.getCount() == 3);
		tabs.findViewById(R.id.type_textview).performClick();
		pick(fragment, "徒步");
		waitUntil(() -> list.getCount() == 1);
		assertEquals("[洱海徒步]", titles(list).toString());
		assertEquals("徒步", text(tabs, R.id.type_textview));
		assertEquals(View.GONE, tabs.findViewById(R.id.filter_empty).getVisibility());

		tabs.findViewById(R.id.sort_textview).performClick();
		pick(fragment, "价格升序");
		tabs.findViewById(R.id.type_textview).performClick();
		pick(fragment, "不限");
		// The wait needs both the count of three and the cheapest first, because the count alone
		// is met before the price sort shows.
		waitUntil(() -> list.getCount() == 3 && "洱海徒步".equals(titles(list).get(0)));
		assertEquals("[洱海徒步, 龙井春茶采摘, 荻港渔庄体验]", titles(list).toString());
	}

	@Test
	public void searchFindsByKeywordOrTagAndShowsTheEmptyViewForNone() throws Exception {
		// Action tag "btn" opens keyword search; "渔" matches one title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAActivity_.class)
				.putExtra(SearchAActivity.PARAMS_ACTION_TAG, "btn");
		final SearchAActivity_ search = open(SearchAActivity_.class, intent);
		final ListAdapter list = ((ListView) search.findViewById(R.id.lv_content)).getAdapter();
		((EditText) search.findViewById(R.id.keyword_et)).setText("渔");
		search.findViewById(R.id.query_btn).performClick();
		waitUntil(() -> list.getCount() > 0);
		assertEquals("[荻港渔庄体验]", titles(list).toString());

		pause();
		((EditText) search.findViewById(R.id.keyword_et)).setText("滑雪");
		search.findViewById(R.id.query_btn).performClick();
		// "滑雪" matches nothing, so the adapter empties and the nodata view shows.
		waitUntil(() -> list.isEmpty());
		assertEquals(View.VISIBLE, search.findViewById(R.id.nodata).getVisibility());

		// Tag mode carries the tag as a JSON string; its "name" becomes the title text and filters
		// the list to one activity.
		Intent tag = new Intent(RuntimeEnvironment.getApplication(), SearchAActivity_.class)
				.putExtra(SearchAActivity.PARAMS_ACTION_TAG, "tag").putExtra(SearchAActivity.PARAMS_TAG_VALUE, "{'tag':true,'name':'户外'}");
		final SearchAActivity_ byTag = open(SearchAActivity_.class, tag);
		final ListAdapter tagged = ((ListView) byTag.findViewById(R.id.lv_content)).getAdapter();
		waitUntil(() -> tagged.getCount() > 0);
		assertEquals("[洱海徒步]", titles(tagged).toString());
		assertEquals("户外", text(byTag, R.id.title_tv));
	}

	@Test
	public void aLikeRaisesTheCountAndAFavouriteAfterLoginStaysOnTheDetail() throws Exception {
		// Activity 1002 starts with 8 likes and no favourite.
		final AActivity_ page = detail(1002);
		assertEquals("荻港渔庄体验", text(page, R.id.sv_tv_a_title));
		assertEquals("8", text(page, R.id.sv_tv_a_zan));
		assertFalse(page.findViewById(R.id.iv_title_collection).isSelected());

		page.findViewById(R.id.iv_title_collection).performClick();
		// Tapping the favourite while logged out asks for a login; after logging in as user 2, the
		// favourite takes effect on this same page and adds a collect row of type 2 for target
		// 1002.
		loginFor(page, "13800000002", "111111");
		waitUntil(() -> page.findViewById(R.id.iv_title_collection).isSelected());
		assertNotNull(backend.rows("collects").stream().filter(c -> c.getLongValue("userId") == 2
				&& c.getIntValue("type") == 2 && c.getLongValue("targetId") == 1002).findFirst().orElse(null));

		page.findViewById(R.id.ll_a_zan).performClick();
		// A like raises the count from 8 to 9 and selects the count view.
		waitUntil(() -> "9".equals(text(page, R.id.sv_tv_a_zan)));
		assertTrue(page.findViewById(R.id.sv_tv_a_zan).isSelected());

		// Reopening reads everything from the backend again, so the like and the favourite must
		// have been stored, not only shown.
		AActivity_ again = detail(1002);
		assertEquals("9", text(again, R.id.sv_tv_a_zan));
		assertTrue(again.findViewById(R.id.sv_tv_a_zan).isSelected());
		assertTrue(again.findViewById(R.id.iv_title_collection).isSelected());
	}

	@Test
	public void theAddressOpensTheRouteToTheActivitysPlace() throws Exception {
		AActivity_ page = detail(1001);
		page.findViewById(R.id.sv_tv_a_addr).performClick();
		// The route screen is not started on its own; its intent is taken from the shadow and
		// opened by hand.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(RouteActivity_.class.getName(), next.getComponent().getClassName());
		RouteActivity_ route = open(RouteActivity_.class, next);
		assertEquals("龙井春茶采摘", text(route, R.id.a_empty));
		assertEquals("杭州市西湖区龙井村", text(route, R.id.a_empty_addr));
		MapView map = (MapView) route.findViewById(R.id.map);
		// The map centres on the place's coordinates, compared within 1e-9.
		assertEquals(30.22, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(120.12, map.getMap().getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void readingTheWholeTextOfAnActivityWithoutADescriptionOpensTheDetail() throws Exception {
		// Removes the description from the stored row before the page loads. It is put back once
		// detail has returned the loaded page, so later tests see the full row. The read link then
		// sends "[]" as mContent.
		Object des = backend.find("activities", 1003).remove("activityDes");
		AActivity_ page = detail(1003);
		backend.find("activities", 1003).put("activityDes", des);
		page.findViewById(R.id.sv_tv_ad_read).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ADetailActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("[]", next.getStringExtra("mContent"));
	}
}
