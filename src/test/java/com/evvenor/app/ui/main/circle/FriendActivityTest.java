/*
 * Logs in as a second user, hosts the circle's activity fragment and switches its tabs by clicking
 * their labels. Each switch waits for the row count the tab should reach. The default tab is
 * checked row by row, the created and joined tabs by titles. Going back to the created tab checks
 * that a tab shown again lists the same rows.
 */
package com.evvenor.app.ui.main.circle;

import static com.evvenor.app.FragmentHost.host;
import static com.evvenor.app.FragmentHost.rows;
import static com.evvenor.app.FragmentHost.titles;
import static com.evvenor.app.FragmentHost.withText;
import static org.junit.Assert.assertEquals;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;

import org.junit.Test;

/** The circle's activities: those of friends, and mine created, joined and collected. */
public class FriendActivityTest extends AppTestCase {

	@Test
	public void tabsShowFriendsActivitiesAndMineCreatedAndJoined() throws Exception {
		login("13800000002", "111111");
		final FragmentHost host = host(ActivityFragment::new);
		// 阿乡's friend 小美 signed up for 龙井春茶采摘
		waitUntil(() -> rows(host).size() == 1);
		assertEquals("[龙井春茶采摘, 杭州市西湖区龙井村, 2027-01-08 00:00, 12人参加, 报名中, 小美]", rows(host).get(0).toString());

		pause();
		withText(host.getWindow().getDecorView(), "我创建的").performClick();
		waitUntil(() -> rows(host).size() == 2);
		assertEquals("[龙井春茶采摘, 荻港渔庄体验]", titles(host));

		pause();
		withText(host.getWindow().getDecorView(), "我参与的").performClick();
		// The first tab also had a single row, so a count of 1 alone could pass on stale rows; the
		// title check waits for the joined tab's own row.
		waitUntil(() -> rows(host).size() == 1 && titles(host).contains("荻港"));
		assertEquals("[荻港渔庄体验]", titles(host));

		pause();
		withText(host.getWindow().getDecorView(), "我创建的").performClick();// a tab shown again
		waitUntil(() -> rows(host).size() == 2);
		assertEquals("[龙井春茶采摘, 荻港渔庄体验]", titles(host));
	}
}
