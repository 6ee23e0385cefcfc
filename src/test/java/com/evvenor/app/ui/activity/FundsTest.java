/*
 * Tests the organiser's funds for activity 1001. funds() opens the page with the organiser's
 * flags; charge() books one income or expense through the charge page and hands its result back to
 * the funds page. The main test follows the balance from 160.00 to 210.00 after +50, then to
 * 189.50 after -20.50. It also checks the balance page's totals, and that the settlement list
 * holds three rows with no hand-written items. The other test reaches the funds of activity 2001
 * through its space.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** An activity's funds: bookkeeping, the balance and the settlement report. */
public class FundsTest extends AppTestCase {

	/** The funds page of activity 1001 as SpaceActivity opens it for its organiser. */
	static FundsActivity funds() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundsActivity.class);
		intent.putExtra("ACTIVIYT_ID", 1001L);
		intent.putExtra("CREATOR_FLAG", true);
		intent.putExtra("PUBSUGGEST_FLAG", false);
		return open(FundsActivity.class, intent);
	}

	/** Writes one item on the charge page the funds page opened, and hands the result back. */
	static void charge(FundsActivity funds, boolean income, String name, String amount) throws Exception {
		funds.onAction("accounting", null);
		Intent intent = shadowOf(funds).getNextStartedActivity();
		final ChargeActivity charge = (ChargeActivity) open(intent);
		// An expense is booked unless the income radio button is clicked.
		if (income)
			charge.findViewById(R.id.rbtChargeIn).performClick();
		OrganiserTest.editText(charge).setText(name);
		((EditText) charge.findViewById(R.id.input)).setText(amount);
		OrganiserTest.tap(charge, "提交");
		waitUntil(charge::isFinishing);
		pause();
		// The charge page's result goes back to the funds page, after which the new balance is
		// expected on screen.
		shadowOf(funds).receiveResult(intent, shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
	}

	@Test
	public void anIncomeAndAnExpenseChangeTheBalanceTheStatisticsAndNotTheSettlement() throws Exception {
		login("13800000002", "111111");
		pause();
		FundsActivity funds = funds();
		screen(funds, "￥160.00");
		charge(funds, true, "村委会补贴", "50");
		screen(funds, "￥210.00");
		screen(funds, "+50.00");
		charge(funds, false, "租大巴", "20.5");
		screen(funds, "￥189.50");
		screen(funds, "-20.50");
		assertEquals("租大巴", backend.rows("activityAccounts").get(backend.rows("activityAccounts").size() - 1).getString("content"));

		funds.onAction("balance", null);
		Activity balance = OrganiserTest.next(funds);
		// Totals: income 210.00 (160 + 50), expenses 20.50, and the remaining 189.50.
		screen(balance, "￥ 210.00元");
		screen(balance, "￥ 20.50元");
		screen(balance, "￥ 189.50元");

		ClearActivity clear = (ClearActivity) open(new Intent(RuntimeEnvironment.getApplication(), ClearActivity.class)
				.putExtra("ACTIVIYT_ID", 1001L));
		waitUntil(() -> clear.mListView.getmAdapter().getCount() == 3);// two sign-ups and the withholding, no hand-written items
		// Row 2, the withholding, opens a detail page that must show "平台服务费".
		clear.mListView.getmAdapter().getView(2, null, clear.mListView.getListView()).performClick();
		screen(OrganiserTest.next(clear), "平台服务费");
	}

	@Test
	public void anOlderActivitysSpaceAndFundsShowItsBook() throws Exception {
		login("13800000002", "111111");
		SpaceActivity space = ActivitySpaceTest.space();
		// The trailing space is part of the text the space is expected to show.
		screen(space, "￥100.00元 ");
		space.onAction("activityFunds", null);
		screen(OrganiserTest.next(space), "+100.00");
	}
}
