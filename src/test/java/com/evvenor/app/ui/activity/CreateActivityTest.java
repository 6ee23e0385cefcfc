/*
 * Tests the create-activity page. A full run picks a cover, a title, an address through the map
 * page, two detail sections and two times, then publishes and checks the stored activity. A second
 * run checks the 40-character title limit and that an address is required, with nothing stored.
 * LongjingGeocoder replaces Android's Geocoder for this class, so every reverse lookup, and every
 * name containing "龙井", resolves to one fixed address. through() takes the page a host started for
 * a result, lets a lambda work on it, waits for it to finish, and hands its result back; it nests
 * for pages that open pages of their own.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.main.HomeTest;
import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.village.VillageTest;
import com.evvenor.app.utils.map.GetAddressActivity;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Creating an activity. */
@Config(shadows = CreateActivityTest.LongjingGeocoder.class)
public class CreateActivityTest extends AppTestCase {

	/** Android's geocoder, knowing one place: 龙井村. */
	@Implements(Geocoder.class)
	public static class LongjingGeocoder {

		/**
		 * Reports a geocoder as present, so code that checks isPresent goes on to call it.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		static Address longjing() {
			// Builds a fresh Address on each call, at latitude 30.22 and longitude 120.12, which
			// later appear in stored form as "120.12,30.22", longitude first.
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("浙江省");
			address.setLocality("杭州市");
			address.setSubLocality("西湖区");
			address.setFeatureName("龙井村");
			address.setAddressLine(0, "浙江省杭州市西湖区龙井村");
			address.setLatitude(30.22);
			address.setLongitude(120.12);
			return address;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and maxResults: every point resolves to the same single
			// place.
			return Collections.singletonList(longjing());
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			// A name without "龙井" gives an empty list, not null.
			return name.contains("龙井") ? Collections.singletonList(longjing()) : Collections.<Address>emptyList();
		}
	}

	/** Picks a cover photo, as the photo picker answers, which is uploaded to the stand-in's file store. */
	static void pickCover(Activity page) throws Exception {
		// The first GridView, in the order OrganiserTest.all collects them, is used as the cover
		// picker.
		VillageTest.pickPhoto(page, OrganiserTest.all(page.getWindow().getDecorView(), GridView.class, new ArrayList<GridView>()).get(0));
	}

	/** Opens the page the host started for a result, lets the test work on it, and hands its result back. */
	interface Work<T> {
		void on(T page) throws Exception;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> void through(Activity host, Work<T> work) throws Exception {
		// Takes the oldest intent still queued on the host, so any intents the host started
		// earlier must already have been taken.
		Intent intent = shadowOf(host).getNextStartedActivity();
		final T page = (T) open(intent);
		work.on(page);
		waitUntil(page::isFinishing);
		// Fails with the page's name if it never finished; pause() then spaces the result from the
		// host's next action.
		assertTrue(page + " finished", page.isFinishing());
		pause();
		// Delivers the page's result code and data to the host for the intent that started it.
		shadowOf(host).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** Picks the day on the date picker the page shows, then (for a time) the time of day now. */
	static void pickDay(FragmentActivity page, int year, int month, int day, boolean time) throws Exception {
		final FragmentManager fragments = page.getSupportFragmentManager();
		waitUntil(() -> fragments.findFragmentByTag("datepicker") != null);
		DatePickerDialog date = (DatePickerDialog) fragments.findFragmentByTag("datepicker");
		// Sets the day, presses done, and runs pending fragment transactions so that whatever the
		// page shows next is attached at once.
		date.onDayOfMonthSelected(year, month, day);
		date.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		fragments.executePendingTransactions();
		if (!time)
			return;
		// With a time wanted, the date step runs again without a time, so a second date picker
		// must appear and be answered before the time picker is awaited. Its done button is
		// pressed without changing the time, which keeps the current time of day.
		pickDay(page, year, month, day, false);
		waitUntil(() -> fragments.findFragmentByTag("timepicker") != null);
		TimePickerDialog clock = (TimePickerDialog) fragments.findFragmentByTag("timepicker");
		clock.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
		fragments.executePendingTransactions();
	}

	@Test
	public void anActivityWithCoverTitleAddressTwoSectionsAndTimesAwaitsReview() throws Exception {
		// Fixes the current city, which the map page must show after the locate button is pressed.
		HomeTest.locateIn("杭州市");
		login("13800000002", "111111");
		pause();
		final CreateAActivity create = open(CreateAActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateAActivity.class));
		pickCover(create);
		OrganiserTest.editText(create).setText("龙井村秋茶品鉴会");

		OrganiserTest.tap(create, "活动地址");
		// The type witness makes the opened page a GetAddressActivity inside the lambda.
		CreateActivityTest.<GetAddressActivity>through(create, map -> {
			map.findViewById(R.id.im_locate).performClick();
			screen(map, "杭州市");
			((EditText) map.findViewById(R.id.et_sreach)).setText("龙井");
			final BaseGridView suggestions = OrganiserTest.all(map.getWindow().getDecorView(), BaseGridView.class, new ArrayList<BaseGridView>()).get(0);
			waitUntil(() -> suggestions.getAdapter().getCount() == 1);
			// The single suggestion is clicked by position, with a null view.
			suggestions.performItemClick(null, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();// the geocoder's answers
			map.onAction("ok", null);
		});
		screen(create, "西湖区龙井村");

		OrganiserTest.tap(create, "活动详情");
		// Nested use: the content page opens a section page for "标题" and then one for "内容", each
		// handed back before the next is opened.
		CreateActivityTest.<EditActDetailContent>through(create, content -> {
			OrganiserTest.tap(content, "标题");
			CreateActivityTest.<EditActDetailSection>through(content, section -> {
				OrganiserTest.editText(section).setText("上午：采茶");
				section.onAction("ok", null);
			});
			pause();
			OrganiserTest.tap(content, "内容");
			CreateActivityTest.<EditActDetailSection>through(content, section -> {
				// The "内容" section's text goes into its second EditText.
				OrganiserTest.all(section.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(1).setText("跟茶农学炒茶");
				section.onAction("ok", null);
			});
			assertEquals(2, content.list.getmAdapter().getCount());
			content.onAction("dook", null);
		});
		screen(create, "已编辑");

		OrganiserTest.tap(create, "截止报名时间");
		// Deadline on day 1 and end on day 3 of the same month, both at the current time of day,
		// so lastReportTime is below endTime.
		pickDay(create, 2027, 4, 1, true);
		pause();
		OrganiserTest.tap(create, "活动结束时间");
		pickDay(create, 2027, 4, 3, true);
		assertTrue(create.model.toString(), create.model.getLongValue("lastReportTime") < create.model.getLongValue("endTime"));

		create.mIsPublicMyToggleButton.setChecked(true);// 已实名认证，不提示
		pause();
		OrganiserTest.tap(create, "发布活动");
		waitUntil(create::isFinishing);
		assertTrue(OrganiserTest.lastToast() + create.model, create.isFinishing());
		assertEquals("活动创建成功，需要审核后才能对外发布", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The last activities row is taken as the one just created.
		JSONObject created = backend.rows("activities").get(backend.rows("activities").size() - 1);
		assertEquals("龙井村秋茶品鉴会", created.getString("title"));
		assertEquals("西湖区龙井村", created.getString("address"));
		assertEquals("120.12,30.22", created.getString("lonlat"));
		assertEquals(2, com.alibaba.fastjson.JSON.parseArray(created.getString("detailContent")).size());
		// needcheck true goes with the review message shown in the alert above.
		assertTrue(created.getBooleanValue("needcheck"));
	}

	@Test
	public void aTitleOverFortyCharactersOrAMissingAddressIsRefusedAndNothingIsCreated() throws Exception {
		login("13800000002", "111111");
		pause();
		final CreateAActivity create = open(CreateAActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateAActivity.class));
		// Row count before any step; it must be the same at the end.
		int activities = backend.rows("activities").size();
		pickCover(create);
		OrganiserTest.editText(create).setText("龙井村秋茶品鉴会龙井村秋茶品鉴会龙井村秋茶品鉴会龙井村秋茶品鉴会龙井村秋茶品鉴会啊");// 41
		OrganiserTest.tap(create, "发布活动");
		assertEquals("活动标题不能超过40个字符", OrganiserTest.lastToast());

		// Exactly 40 characters passes the title check and both times are set, so the next refusal
		// must come from the missing address.
		OrganiserTest.editText(create).setText("龙井村秋茶品鉴会龙井村秋茶品鉴会龙井村秋茶品鉴会龙井村秋茶品鉴会龙井村秋茶品鉴会");// 40
		OrganiserTest.tap(create, "截止报名时间");
		pickDay(create, 2027, 4, 1, true);
		pause();
		OrganiserTest.tap(create, "活动结束时间");
		pickDay(create, 2027, 4, 3, true);
		pause();
		OrganiserTest.tap(create, "发布活动");
		assertEquals("活动地址不能为空", OrganiserTest.lastToast());
		assertEquals(activities, backend.rows("activities").size());
	}
}
