/*
 * Tests the home tab and the screens it leads to: choosing a city, banners, posters, special
 * topics and their sharing. A Robolectric shadow of Geocoder answers every lookup with one
 * configured city. locateIn gives the location manager a GPS fix, so the located city is under the
 * test's control. Tests reach MainFragment by its "TAB_INDEX" tag and take the intents the shadows
 * record, opening each next screen by hand.
 */
package com.evvenor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.MainTabActivity;
import com.evvenor.app.ui.a.AActivity;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.a.special.SpecialActivity_;
import com.evvenor.app.ui.city.CityActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HomeTest extends AppTestCase {

	static MainFragment home(Activity tabs) {
		// Looks the home fragment up in the tab activity by its tag.
		return (MainFragment) ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("TAB_INDEX");
	}

	/** Android's geocoder, answering every place with the one city it was told. */
	@Implements(Geocoder.class)
	public static class OneCityGeocoder {
		/**
		 * Set by locateIn and read by every shadow instance; being static, it keeps its value
		 * until locateIn sets it again.
		 */
		static String sCity;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("浙江省");
			address.setLocality(sCity);
			return Collections.singletonList(address);
		}
	}

	/** The phone has a location fix, which the geocoder names as the city given. */
	public static void locateIn(String city) {
		// Enables GPS and stores a last known fix with the current time, then sets the city the
		// geocoder will name.
		Context app = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.75);
		location.setLongitude(120.21);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		OneCityGeocoder.sCity = city;
	}

	@Test
	@Config(shadows = OneCityGeocoder.class)
	public void theLocatedCityHeadsTheListAndAnotherChosenCityRefreshesTheFeed() throws Exception {
		// Must run before the tabs open, so the home screen locates the city when it first loads.
		locateIn("湖州市");
		final Activity tabs = open(MainTabActivity.class, null);
		final MainFragment home = home(tabs);
		// Five banners load for the located city.
		waitUntil(() -> home.mBannerImageViewList.size() == 5);
		tabs.findViewById(R.id.tv_city_name).performClick();
		// The city chooser is started for a result; its request is read from the shadow.
		ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(CityActivity_.class.getName(), request.intent.getComponent().getClassName());

		final CityActivity_ city = open(CityActivity_.class, request.intent);
		final ListView list = (ListView) city.findViewById(R.id.lst_city);
		// Five rows: current city, nationwide and three cities.
		waitUntil(() -> list.getCount() == 5);// 当前城市、全国与三个城市
		assertEquals("湖州市", ((TextView) city.findViewById(R.id.tv_city)).getText().toString());
		// Row 4, the last, is "大理市"; choosing it finishes the chooser with the city in "cityname".
		list.performItemClick(null, 4, 0);
		assertTrue(city.isFinishing());
		assertEquals("大理市", shadowOf(city).getResultIntent().getStringExtra("cityname"));

		pause();
		// Robolectric does not return the result by itself, so the chooser's result intent is
		// handed back with result code 1.
		shadowOf(tabs).receiveResult(request.intent, 1, shadowOf(city).getResultIntent());
		assertEquals("大理市", ((TextView) tabs.findViewById(R.id.tv_city_name)).getText().toString());
		// The feed reloads for the new city, which has one more banner: six instead of five.
		waitUntil(() -> home.mBannerImageViewList.size() == 6);
		assertEquals(6, home.mBannerImageViewList.size());// 大理市 has a banner of its own
	}

	@Test
	public void aBannerOpensThePosterItNamesWhoseButtonOpensTheSpecialTopic() throws Exception {
		final Activity tabs = open(MainTabActivity.class, null);
		final MainFragment home = home(tabs);
		waitUntil(() -> home.mBannerImageViewList.size() == 5);// 全国: the banners of no city, not 大理市's
		// The second banner opens its poster.
		home.mBannerImageViewList.get(1).performClick();
		Intent posterIntent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(PosterActivity_.class.getName(), posterIntent.getComponent().getClassName());

		final PosterActivity_ poster = open(PosterActivity_.class, posterIntent);
		// The poster loads asynchronously; its title text shows that it has arrived.
		waitUntil(() -> "春茶时节".equals(poster.mCommonTextView.getText().toString()));
		Button open = (Button) poster.findViewById(R.id.mOpenButton);
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals("看专题", open.getText().toString());
		assertEquals(View.VISIBLE, poster.findViewById(R.id.mServerImageView).getVisibility());
		open.performClick();
		Intent special = shadowOf(poster).getNextStartedActivity();
		assertEquals(SpecialActivity_.class.getName(), special.getComponent().getClassName());
		// The button opens the special topic with A_ID 1.
		assertEquals(1L, special.getLongExtra("A_ID", 0));
	}

	@Test
	public void aPosterWithALinkOpensItsPageInTheApp() throws Exception {
		final PosterActivity_ poster = open(PosterActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), PosterActivity_.class).putExtra(PosterActivity.PARMAS_ID, 2L));
		waitUntil(() -> "乡村游指南".equals(poster.mCommonTextView.getText().toString()));
		assertEquals(View.GONE, poster.findViewById(R.id.mServerImageView).getVisibility());
		poster.findViewById(R.id.mOpenButton).performClick();
		Intent page = shadowOf(poster).getNextStartedActivity();
		assertEquals(UrlActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.evvenor.com/guide.html", page.getStringExtra("mUrl"));
	}

	@Test
	public void theSpecialTopicListsItsActivitiesAndSharesItsLink() throws Exception {
		final SpecialActivity_ special = open(SpecialActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), SpecialActivity_.class).putExtra("A_ID", 1L));
		final ListView list = (ListView) special.findViewById(R.id.list);
		// Waits for the last activity to load before the screen is read; an activity outside the
		// topic must not appear.
		waitUntil(() -> screen(special).contains("荻港渔庄体验"));
		List<String> texts = screen(special);
		assertTrue(texts.toString(), texts.contains("采茶、渔庄，春天的江南乡村") && texts.contains("龙井春茶采摘"));
		assertFalse(texts.toString(), texts.contains("洱海徒步"));

		// Position 1 opens activity 1001.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(special).getNextStartedActivity();
		assertEquals(AActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001L, detail.getLongExtra(AActivity.PARAMS_A_ID, 0));

		special.findViewById(R.id.share).performClick();
		waitUntil(() -> shadowOf(special).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(special).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds the topic's link and its count of two activities.
		assertTrue(text, text.contains("http://www.evvenor.com/special/1") && text.contains("2个活动"));
	}

	@Test
	public void aPosterThatIsGoneShowsNothingToOpen() throws Exception {
		final PosterActivity_ poster = open(PosterActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), PosterActivity_.class).putExtra(PosterActivity.PARMAS_ID, 99L));
		waitUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		assertEquals("海报不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("", poster.mCommonTextView.getText().toString());
		poster.mOpenButton.performClick();
		poster.mServerImageView.performClick();
		assertEquals(null, shadowOf(poster).getNextStartedActivity());
	}
}
