/*
 * Tests WXPayEntryActivity by opening it with an intent whose command type stands in for WeChat's
 * answer. Before that, land builds a plain paying page that registers a one-time "_wxpayresult"
 * handler, which stores the event data in mResult. The WXAPIFactory paid flag decides whether the
 * answer is a success, and @After resets it so a paid test cannot affect later ones. Each test
 * checks the text shown, what was posted to the paying page, and whether the entry page finishes.
 */
package com.evvenor.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** WeChat's pay answer lands on WXPayEntryActivity, which shows it and posts it to the page that paid. */
public class WXPayEntryTest extends AppTestCase {

	/**
	 * Stays null unless a pay result was posted to the paying page.
	 */
	private Object mResult;

	@After
	public void unpaid() {
		// The flag is static, so it would otherwise carry over into the next test.
		WXAPIFactory.setPaid(false);
	}

	/** WeChat comes back with its answer to a request of this kind; the paying page listens. */
	private WXPayEntryActivity land(int commandType) throws Exception {
		pause();
		Activity payingPage = Robolectric.buildActivity(Activity.class).setup().get();
		SysEventHelper.addOneTimeHandler(payingPage, "_wxpayresult", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				mResult = event.getData();
				return true;
			}
		});
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		answer.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, commandType);
		return open(WXPayEntryActivity.class, answer);
	}

	@Test
	public void anUnpaidAnswerShowsFailure() throws Exception {
		WXPayEntryActivity page = land(ConstantsAPI.COMMAND_PAY_BY_WX);
		assertEquals("支付失败", text(page, R.id.pay_text));
		// A boxed Boolean false, which is what the handler received as event data.
		assertEquals(false, mResult);
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPaidAnswerShowsSuccess() throws Exception {
		WXAPIFactory.setPaid(true);
		WXPayEntryActivity page = land(ConstantsAPI.COMMAND_PAY_BY_WX);
		assertEquals("支付成功", text(page, R.id.pay_text));
		assertEquals(true, mResult);
	}

	@Test
	public void anAnswerToAnotherRequestIsNoPayResult() throws Exception {
		// One past the pay command type is a different kind of request: nothing is shown, nothing
		// is posted, and the page stays open.
		WXPayEntryActivity page = land(ConstantsAPI.COMMAND_PAY_BY_WX + 1);
		assertEquals("", text(page, R.id.pay_text));
		assertNull(mResult);
		assertFalse(page.isFinishing());
	}
}
