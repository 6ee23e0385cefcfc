/*
 * Opens the member manager of activity 1001 under two logins and checks what each may do there. A
 * user who is not the organiser gets a refusal toast and an empty list. The organiser walks one
 * member from pending through approved and kicked to deleted, each step chosen from the 成员状态 menu.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvenor.app.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules of members' states: who manages them, what each state allows. */
public class MemberRulesTest extends AppTestCase {

	/**
	 * Both tests open the manager through this, so the activity id travels in the ACTIVIYT_ID
	 * extra, the same key the settings page is given.
	 */
	static MemberManagerActivity members() {
		return open(MemberManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MemberManagerActivity.class)
				.putExtra("ACTIVIYT_ID", 1001L));
	}

	@Test
	public void onlyTheOrganiserSeesTheMembers() throws Exception {
		login("13800000001", "123456");
		pause();
		MemberManagerActivity members = members();
		waitUntil(() -> "只有活动的组织者可以管理".equals(OrganiserTest.lastToast()));
		assertEquals("只有活动的组织者可以管理", OrganiserTest.lastToast());
		assertEquals(0, members.localWrapper.getmAdapter().getCount());
	}

	@Test
	public void aKickedMemberCanOnlyBeDeletedWhichTakesHimOffTheList() throws Exception {
		login("13800000002", "111111");
		pause();
		final MemberManagerActivity members = members();
		waitUntil(() -> members.localWrapper.getmAdapter().getCount() == 2);
		MemberActivity member = OrganiserTest.member(members, 1);
		screen(member, "待审核");
		OrganiserTest.tap(member, "成员状态");
		OrganiserTest.choose("同意入团");
		screen(member, "已入团");
		pause();
		OrganiserTest.tap(member, "成员状态");
		OrganiserTest.choose("踢出活动");
		screen(member, "已踢出");
		pause();
		OrganiserTest.tap(member, "成员状态");
		OrganiserTest.choose("删除记录");
		waitUntil(member::isFinishing);
		assertTrue(member.isFinishing());
		// Activity 1001 had two member rows before, so one left shows that only the deleted
		// member's row went.
		assertEquals(1, backend.rows("activityMembers").stream().filter(m -> m.getLongValue("activityId") == 1001).count());
	}
}
