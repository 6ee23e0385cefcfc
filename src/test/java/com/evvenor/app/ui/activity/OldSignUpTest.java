/*
 * Signs up for older activities through the sign-up page that ActivityService opens, free for 2002
 * and paid for 2001, and checks the member and order rows the backend keeps. The paid path uses
 * the static PayTask flag to make payment fail or succeed, and the after-method clears that flag.
 * Once a member, the user is sent to the activity's space when the detail is opened. A signer
 * whose order is unpaid still gets the detail page.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.comp.NumberInputView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing up on the older sign-up page, free and paid. */
public class OldSignUpTest extends OldActivityTestCase {

	/**
	 * setPaid is static, so a paid flag left set by one test would carry into the next.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	/** The sign-up page of the activity, as ActivityService opens it, filled in with the number of people and sent. */
	static BaoMingActivity signUp(long activityId, int people) throws Exception {
		Activity host = host();
		ActivityService.openReportPage(host, activityId, null);
		final BaoMingActivity page = (BaoMingActivity) opened(host, BaoMingActivity.class);
		// The page fills in the mobile field itself, and it must hold user 1's number, so signUp
		// only works when user 1 is logged in.
		waitUntil(() -> page.mmobileEdit != null && page.mmobileEdit.getText().length() > 0);
		assertEquals("13800000001", page.mmobileEdit.getText().toString());
		NumberInputView number = find(page.getWindow().getDecorView(), NumberInputView.class);
		// Row 0 of the number input is the head-count row, and its input gets the number of people
		// before 提交 is clicked.
		View row = number.getAdapter().getView(0, null, number);
		((EditText) row.findViewById(R.id.input)).setText(String.valueOf(people));
		click(page, "提交");
		return page;
	}

	/**
	 * User 1's row for the activity, or null when there is none.
	 */
	static JSONObject member(long activityId) {
		return backend.rows("oldActivityMembers").stream().filter(m -> m.getLongValue("userId") == 1
				&& m.getLongValue("activityId") == activityId).findFirst().orElse(null);
	}

	@Test
	public void aFreeSignUpMakesAMemberWhoGetsTheSpace() throws Exception {
		login("13800000001", "123456");
		final BaoMingActivity page = signUp(2002, 2);
		waitUntil(page::isFinishing);
		// The page finishes with result code 101 after a free sign-up.
		assertEquals(101, shadowOf(page).getResultCode());
		assertEquals(2, member(2002).getIntValue("manRpNum"));
		assertEquals("13800000001", member(2002).getString("mobile"));

		Activity host = host();
		ActivityService.openDetailPage(host, 2002L, false);
		opened(host, SpaceActivity.class);
	}

	@Test
	public void aPaidSignUpStaysOutsideUntilItIsPaid() throws Exception {
		login("13800000001", "123456");
		BaoMingActivity page = signUp(2001, 1);
		SponsorTest.payPwd("135790");
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed payment finishes the sign-up page, yet the member row and its order remain.
		assertTrue(page.isFinishing());
		JSONObject order = backend.find("orders", member(2001).getLongValue("orderId"));
		// 5000 matches the fee of 50 shown on the detail page, times 100, for one person; status
		// stays 0 after the failure, while the paid order checked at the end has 1.
		assertEquals(5000, order.getIntValue("amount"));
		assertEquals(0, order.getIntValue("status"));
		Activity host = host();
		ActivityService.openDetailPage(host, 2001L, false);
		opened(host, DetailHomeActivity2.class);

		pause();
		PayTask.setPaid(true);
		final BaoMingActivity paid = signUp(2001, 1);
		SponsorTest.payPwd("135790");
		waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		screen(opened(paid, SpaceActivity.class), "3人");// 阿乡, 山里人 and 小美 once
		assertTrue(backend.rows("orders").stream().anyMatch(o -> o.getLongValue("userId") == 1 && o.getIntValue("status") == 1
				&& o.getLongValue("srcId") == 2001));
	}

	@Test
	public void theMenAndWomenRowsEachStepTheirOwnNumber() throws Exception {
		// With sexFlag set, the number input shows two rows: row 0 for men and row 1 for women.
		backend.find("oldActivities", 2002).put("sexFlag", true);
		login("13800000003", "333333");
		Activity host = host();
		ActivityService.openReportPage(host, 2002L, null);
		final BaoMingActivity page = (BaoMingActivity) opened(host, BaoMingActivity.class);
		waitUntil(() -> page.mmobileEdit != null && page.mmobileEdit.getText().length() > 0);
		NumberInputView number = find(page.getWindow().getDecorView(), NumberInputView.class);
		View men = number.getAdapter().getView(0, null, number), women = number.getAdapter().getView(1, null, number);
		((EditText) men.findViewById(R.id.input)).setText("2");
		pause();
		// Steps only the women's row, to 1, and leaves the men's typed 2 as it is.
		women.findViewById(R.id.add).performClick();
		assertEquals("1", ((EditText) women.findViewById(R.id.input)).getText().toString());
		click(page, "提交");
		waitUntil(page::isFinishing);
		JSONObject member = backend.rows("oldActivityMembers").stream().filter(m -> m.getLongValue("userId") == 3
				&& m.getLongValue("activityId") == 2002).findFirst().get();
		assertEquals(2, member.getIntValue("manRpNum"));
		assertEquals(1, member.getIntValue("femaleRpNum"));
	}
}
