package com.evvenor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.utils.AppUtils;
import com.evvenor.app.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestCase {

	/** Starts the launcher as Android does and lets the 2 s splash pass; returns the screen it opens. */
	static Activity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(StartActivity_.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(StartActivity_.class, launch).setup().get();
		// Moves the main looper's clock 2 s ahead, so the splash's delayed start runs without any
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		// The screen that comes next is built from the intent the splash started.
		return open(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageLeadsToTheTabs() throws Exception {
		Activity guide = launch();
		assertEquals(PreviewActivity.class, guide.getClass());
		View pages = guide.findViewById(R.id.guideVp);
		((ViewPager) pages).setCurrentItem(3, false);
		View finish = pages.findViewById(R.id.btn_finish);
		finish.performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide stores the app's version code under FIRST_START. Storing the same value
		// beforehand, as the next test does, makes launch skip the guide.
		assertEquals(AppUtils.getVersionCode(guide), SPUtils.get(guide, "FIRST_START"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterStartGoesStraightToTheTabsWithTheSeededData() throws Exception {
		SPUtils.put(RuntimeEnvironment.getApplication(), "FIRST_START", AppUtils.getVersionCode(RuntimeEnvironment.getApplication()));
		Activity tabs = launch();
		assertEquals(MainTabActivity.class, tabs.getClass());
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);

		// Waits for the seeded data itself, not just for the tab to exist.
		List<String> home = screen(tabs, "龙井春茶采摘");
		assertTrue(home.toString(), home.contains("龙井村"));

		host.setCurrentTab(1);
		List<String> villages = screen(tabs, "杭州市");
		assertTrue(villages.toString(), villages.contains("大理市"));

		host.setCurrentTab(2);
		screen(tabs, "龙井春茶采摘");
		// The list items are JSON objects, and their order is part of the check.
		ListAdapter list = ((ListView) tabs.findViewById(R.id.listView)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((JSONObject) list.getItem(i)).getString("title"));
		assertEquals("[龙井春茶采摘, 荻港渔庄体验, 洱海徒步]", titles.toString());

		host.setCurrentTab(3);
		screen(tabs, "登录/注册");

		// Going back to tab 0 must give back this same fragment, not a newly made one.
		Fragment homeTab = ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("TAB_INDEX");
		host.setCurrentTab(0);
		assertSame(homeTab, ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("TAB_INDEX"));
		assertTrue(screen(tabs, "龙井村").contains("龙井村"));
	}
}
