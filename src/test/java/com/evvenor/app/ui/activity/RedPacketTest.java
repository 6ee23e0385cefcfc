/*
 * Sends a 1.5 yuan red packet in three parts as user 1, then has users 1, 2 and 3 grab it in turn.
 * It checks how the money was split and that nothing is left to take.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The rules of a red packet: shares of what is left, the activity's part. */
public class RedPacketTest extends AppTestCase {

	@After
	public void billingUnpaid() {
		PayTask.setPaid(false);
	}

	/** Grabs the packet on its page as the user; answers what the page said. */
	static String grab(Intent packet, String mobile, String pwd) throws Exception {
		login(mobile, pwd);
		pause();
		final QiangHongBaoActivity page = (QiangHongBaoActivity) open(packet);
		waitUntil(() -> page.btnGet.isShown());
		// Clearing toasts first means a non-null last toast is this grab's own message, not one
		// left by an earlier page.
		ShadowToast.reset();
		page.btnGet.performClick();
		waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("redbag") != null || OrganiserTest.lastToast() != null);
		// Either the redbag fragment appeared, reported as 领取, or the page answered with a toast,
		// and that toast's text is returned.
		return page.getSupportFragmentManager().findFragmentByTag("redbag") != null ? "领取" : OrganiserTest.lastToast();
	}

	@Test
	public void threeTakersShareAllButTheActivitysPartAndThenNoneIsLeftToTake() throws Exception {
		login("13800000001", "123456");
		pause();
		PayTask.setPaid(true);
		CreateRedBagActivity create = (CreateRedBagActivity) SponsorTest.choose(R.id.jifen);
		OrganiserTest.editText(create).setText("1.5");
		OrganiserTest.all(create.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(1).setText("3");
		OrganiserTest.tap(create, "发送红包");
		SponsorTest.payPwd("135790");
		Activity detail = SponsorTest.paid(create, "红包发送成功");
		OrganiserTest.tap(detail, "领取情况");
		Intent packet = shadowOf(detail).getNextStartedActivity();

		assertEquals("领取", grab(packet, "13800000001", "123456"));
		assertEquals("领取", grab(packet, "13800000002", "111111"));
		pause();
		assertEquals("领取", grab(packet, "13800000003", "333333"));
		// 150 cents go in and the activity keeps 30, that is 20 percent, so the three records must
		// add up to 120.
		int taken = 0;
		for (com.alibaba.fastjson.JSONObject r : backend.rows("redboundRecords"))
			taken += r.getIntValue("money");
		assertEquals(120, taken);// 1.5元 less the activity's 20%
		// The last activityAccounts row is the activity's part of this packet: 30 cents.
		assertEquals(30, backend.rows("activityAccounts").get(backend.rows("activityAccounts").size() - 1).getIntValue("amount"));
		pause();
		final QiangHongBaoActivity again = (QiangHongBaoActivity) open(packet);
		waitUntil(() -> again.mListView.getmAdapter().getCount() == 3);
		assertEquals(android.view.View.GONE, again.btnGet.getVisibility());// 已领取
		// Three of three taken and 1.20 of 1.20 yuan matches the 120 summed above.
		screen(again, "已领取3/3个，共1.20/1.20元");
	}
}
