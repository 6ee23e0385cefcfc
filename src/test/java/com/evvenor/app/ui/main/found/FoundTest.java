/*
 * Tests the discover screen hosted alone in FragmentHost, and the nearby map it opens. The list
 * checks go through FragmentHost's rows and titles, which read the first list that has an adapter
 * and render every adapter row, so counts include rows not on screen. markers reads the map's
 * overlays by reflection and keeps only markers with a non-negative z-index, leaving out the
 * user's own position.
 */
package com.evvenor.app.ui.main.found;

import static com.evvenor.app.FragmentHost.all;
import static com.evvenor.app.FragmentHost.host;
import static com.evvenor.app.FragmentHost.rows;
import static com.evvenor.app.FragmentHost.titles;
import static com.evvenor.app.FragmentHost.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;
import com.evvenor.app.ui.main.HomeTest;
import com.evvenor.app.ui.main.MainFoundFragment;
import com.evvenor.app.utils.comp.PageHeaderBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Discovering activities by type, and nearby on the map. */
public class FoundTest extends AppTestCase {

	/** The activity markers on the map (the user's own position is marked with z-index -1). */
	static List<String> markers(BaiduMap map) throws Exception {
		// The overlays sit in a private field of BaiduMap; the list holds overlays of every kind,
		// hence the Marker check below.
		Field overlays = BaiduMap.class.getDeclaredField("mOverlays");
		overlays.setAccessible(true);
		List<String> at = new ArrayList<String>();
		for (Object o : (List<?>) overlays.get(map))
			if (o instanceof Marker && ((Marker) o).getZIndex() >= 0)
				at.add(((Marker) o).getPosition().longitude + "," + ((Marker) o).getPosition().latitude);
		return at;
	}

	@Test
	@Config(shadows = HomeTest.OneCityGeocoder.class)
	public void typeTabsListActivitiesAndTheMapMarksThoseNearby() throws Exception {
		// Sets the located city before the fragment starts, using the geocoder shadow named in the
		// annotation.
		HomeTest.locateIn("湖州市");
		final Activity host = host(a -> new MainFoundFragment());
		screen(host, "民俗");
		// The recommended tab lists three activities once they have loaded.
		waitUntil(() -> rows(host).size() == 3);
		assertEquals("[龙井春茶采摘, 荻港渔庄体验, 洱海徒步]", titles(host));

		pause();
		withText(host.getWindow().getDecorView(), "民俗").performClick();
		waitUntil(() -> rows(host).size() == 1);
		assertEquals("[荻港渔庄体验]", titles(host));
		// A row's second-to-last text is its distance, 0.0km for the activity at the located spot.
		assertEquals("0.0km", rows(host).get(0).get(rows(host).get(0).size() - 2));
		pause();
		withText(host.getWindow().getDecorView(), "精彩推荐").performClick();// a tab shown again
		waitUntil(() -> rows(host).size() == 3);
		assertEquals("[龙井春茶采摘, 荻港渔庄体验, 洱海徒步]", titles(host));

		View bar = all(host.getWindow().getDecorView(), PageHeaderBar.class, new ArrayList<PageHeaderBar>()).get(0);
		List<ImageView> icons = all(bar, ImageView.class, new ArrayList<ImageView>());
		// The header bar's last image opens its popup menu, whose list is read from the latest
		// popup window.
		icons.get(icons.size() - 1).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(menu).performItemClick(0);// 周边活动
		final FoundMapActivity map = (FoundMapActivity) open(shadowOf(host).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));// the map asks once it has stood still a moment
		waitUntil(() -> {
			try {
				return !markers(map.mBaiduMap).isEmpty();
			} catch (Exception e) {
				// markers declares a checked exception that the condition cannot throw, so it is
				// rethrown as a test failure.
				throw new AssertionError(e);
			}
		});
		// within 30 km of 荻港: its own activity, not 龙井 (about 60 km away)
		assertEquals("[120.21,30.75]", markers(map.mBaiduMap).toString());
	}

	@Test
	public void aTypesListStandsAgainWhenTheSystemMakesThePageAgain() throws Exception {
		// On recreation FragmentHost adds no new fragment, so the list checked after recreate
		// comes from the fragment the system restores.
		ActivityController<FragmentHost> page = FragmentHost.page(a -> new ChildFoundFragment(a, 0, null, null)).setup();
		waitUntil(() -> rows(page.get()).size() == 3);
		pause();
		final Activity turned = page.recreate().get();
		// The restored fragment must reload its three rows in the same order.
		waitUntil(() -> rows(turned).size() == 3);
		assertEquals("[龙井春茶采摘, 荻港渔庄体验, 洱海徒步]", titles(turned));
	}
}
