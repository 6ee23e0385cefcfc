/*
 * Exercises signing up for activity 1001 and buying commodity 501 through the app's pages against
 * the test backend. It then pays for, lists, cancels and reviews the resulting orders. The helpers
 * chain together: openSignUp opens the form and calls pickDate, signUp changes the fee counts and
 * fills contact fields through fill, and openPay opens the page the commit started. Started
 * activities are pulled from Robolectric shadows and opened by hand, and results are handed back
 * with receiveResult. drain empties the started-activity queues so each later lookup sees only new
 * intents. The billing answer is switched with PayTask.setPaid.
 */
package com.evvenor.app.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.a.comment.WriteActivity;
import com.evvenor.app.ui.a.comment.WriteActivity_;
import com.evvenor.app.ui.a.report.AReportActivity_;
import com.evvenor.app.ui.a.report.PayActivity_;
import com.evvenor.app.ui.a.report.ReportItemActivity_;
import com.evvenor.app.ui.a.report.SelectDateActivity_;
import com.evvenor.app.ui.main.ActivitiesTest;
import com.evvenor.app.ui.village.commodity.CommodityDetailsActivity;
import com.evvenor.app.ui.village.commodity.buy.CommodityPayActivity;
import com.evvenor.app.ui.village.commodity.buy.CommodityReportActivity;
import com.evvenor.app.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderTest extends AppTestCase {

	@After
	public void billingUnpaid() {
		// The paid switch is set through a static call. Resetting it after each test keeps one
		// that set it true from making the next test's billing answer paid.
		PayTask.setPaid(false);
	}

	/** The fee row (name, price, －, number, ＋) of the item named. */
	static ViewGroup feeRow(ViewGroup fees, String name) {
		// Only a LinearLayout with exactly five children whose first TextView holds the name
		// counts as a row; other children of the fee list are skipped. Child 2 is the minus button
		// and child 4 the plus.
		for (int i = 0; i < fees.getChildCount(); i++) {
			View child = fees.getChildAt(i);
			if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() == 5
					&& name.equals(((TextView) ((LinearLayout) child).getChildAt(0)).getText().toString()))
				return (ViewGroup) child;
		}
		// Failing here names the missing item, so a renamed fee item is reported at once instead
		// of causing a later NullPointerException.
		throw new AssertionError("no fee row " + name);
	}

	/** Fills the form field at the position through the field's own page. */
	static void fill(Activity form, ViewGroup fields, int position, String value) {
		// Field rows are tagged with their integer position, and each row's modify_item starts
		// that field's edit page for a result.
		fields.findViewWithTag(position).findViewById(R.id.modify_item).performClick();
		Intent edit = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(ReportItemActivity_.class.getName(), edit.getComponent().getClassName());
		ReportItemActivity_ page = open(ReportItemActivity_.class, edit);
		((EditText) page.findViewById(R.id.report_item_value)).setText(value);
		page.findViewById(R.id.report_click).performClick();
		// Robolectric doesn't carry results between activities, so the edit page's result code and
		// intent are handed back to the form by hand.
		shadowOf(form).receiveResult(edit, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		// This discards anything the form started while handling the result, so the next lookup
		// reads only what its own click starts.
		drain(form);
	}

	/** Opens the sign-up page of activity 1001, picks its date and waits for its fee items. */
	static AReportActivity_ openSignUp() throws Exception {
		Intent intent = new Intent().putExtra("A_ID", 1001L);
		final AReportActivity_ report = open(AReportActivity_.class, intent);
		final ViewGroup fields = (ViewGroup) report.findViewById(R.id.ll_edit);
		// The form's fields come from the backend, so ll_edit has children only after that answer
		// arrives.
		waitUntil(() -> fields.getChildCount() > 0);
		assertEquals("龙井春茶采摘", text(report, R.id.txt_title));
		pickDate(report);
		return report;
	}

	/** Picks the first date on the date page and waits for its fee items. */
	static void pickDate(final AReportActivity_ report) throws Exception {
		report.findViewById(R.id.txt_date_section).performClick();
		Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(SelectDateActivity_.class.getName(), pick.getComponent().getClassName());
		final SelectDateActivity_ dates = open(SelectDateActivity_.class, pick);
		final ListView list = (ListView) dates.findViewById(R.id.select_date_list);
		// The dates come from the backend; clicking position 0 before the list has items would
		// pick nothing.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		shadowOf(report).receiveResult(pick, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
		final ViewGroup fees = (ViewGroup) report.findViewById(R.id.ll_fee);
		// Fee rows are built from the chosen date's items, so they appear only after the result
		// has been handled.
		waitUntil(() -> fees.getChildCount() > 0);
		drain(report);
	}

	/** Signs up for activity 1001 with 2 adult and 1 child tickets, without lunch; returns the new order. */
	static JSONObject signUp(AReportActivity_ report) throws Exception {
		ViewGroup fees = (ViewGroup) report.findViewById(R.id.ll_fee);
		// The default is one of each item, 80 + 40 + 35 = 155. Plus on the adult row and minus on
		// lunch gives 2 × 80 + 40 = 200, the ¥200.00 total and the amount of 20000 in hundredths
		// checked by the test.
		feeRow(fees, "成人票").getChildAt(4).performClick();
		feeRow(fees, "农家午餐").getChildAt(2).performClick();
		ViewGroup fields = (ViewGroup) report.findViewById(R.id.ll_edit);
		fill(report, fields, 0, "小美");
		fill(report, fields, 1, "13800000001");
		// Counting rows before the commit lets the assert prove exactly one new order was stored,
		// which is then taken as the last row.
		int before = backend.rows("orders").size();
		report.findViewById(R.id.btn_commit).performClick();
		// Waiting for the next page means the commit's answer has come back before the backend
		// rows are read.
		waitUntil(() -> shadowOf(report).peekNextStartedActivityForResult() != null);
		List<JSONObject> orders = backend.rows("orders");
		assertEquals(before + 1, orders.size());
		return orders.get(orders.size() - 1);
	}

	/** Opens the pay page the sign-up page went on to and waits for its order. */
	static PayActivity_ openPay(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity_.class.getName(), next.getComponent().getClassName());
		final PayActivity_ pay = open(PayActivity_.class, next);
		// The order summary is filled from the backend, so an empty txt_content means it hasn't
		// arrived yet.
		waitUntil(() -> text(pay, R.id.txt_content).length() > 0);
		drain(pay);
		return pay;
	}

	@Test
	public void signUpMakesAnUnpaidOrderForTheChosenDateItemsAndContactWithItsTotal() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		AReportActivity_ report = openSignUp();
		assertEquals("¥155.00", text(report, R.id.txt_totalprice));// 80 + 40 + 35, one of each by default
		pause();
		pickDate(report);// the same date again: its items replace the first ones
		settle();
		assertEquals("¥155.00", text(report, R.id.txt_totalprice));
		JSONObject order = signUp(report);
		assertEquals("¥200.00", text(report, R.id.txt_totalprice));

		assertEquals(1, order.getLongValue("userId"));
		assertEquals(0, order.getIntValue("status"));
		assertEquals(20000, order.getIntValue("amount"));
		assertEquals(1799366400000L, order.getLongValue("startTime"));
		JSONArray items = order.getJSONArray("moneyItems");
		assertEquals(2, items.size());
		assertEquals(1, items.getJSONObject(0).getIntValue("id"));
		assertEquals(2, items.getJSONObject(0).getIntValue("num"));
		assertEquals(2, items.getJSONObject(1).getIntValue("id"));
		assertEquals(1, items.getJSONObject(1).getIntValue("num"));
		// otherItems index 1 is the phone field filled at form position 1.
		assertEquals("13800000001", order.getJSONArray("otherItems").getJSONObject(1).getString("val"));

		PayActivity_ pay = openPay(report);
		assertEquals(String.valueOf(order.getLongValue("orderNo")), text(pay, R.id.txt_order_num));
		assertEquals("龙井春茶采摘", text(pay, R.id.txt_txt1));
		assertEquals("¥200.0", text(pay, R.id.txt_content));
		assertTrue(pay.findViewById(R.id.btn_pay_ok).isEnabled());
		assertTrue(text(pay, R.id.txt_time).contains("29分"));// the countdown to the pay deadline
		assertEquals("待支付", text(ActivitiesTest.detail(1001), R.id.bt_ad_report));
	}

	@Test
	public void payingWhileBillingAnswersUnpaidLeavesTheOrderUnpaid() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		AReportActivity_ report = openSignUp();
		JSONObject order = signUp(report);
		PayActivity_ pay = openPay(report);
		pay.findViewById(R.id.btn_pay_ok).performClick();
		settle();// the billing answer comes on another thread
		// With no next page, a page that isn't finishing and status still 0, an unpaid billing
		// answer changes neither the screen nor the order.
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertFalse(pay.isFinishing());
		assertEquals(0, backend.find("orders", order.getLongValue("id")).getIntValue("status"));
	}

	@Test
	public void paidThroughBillingTheOrderIsListedAsPaidAndItsDetailOffersAReview() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		AReportActivity_ report = openSignUp();
		JSONObject order = signUp(report);
		final PayActivity_ pay = openPay(report);
		PayTask.setPaid(true);
		pay.findViewById(R.id.btn_pay_ok).performClick();
		// Billing answers on another thread, so the test waits for the order list the pay page
		// starts.
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.find("orders", order.getLongValue("id")).getIntValue("status"));
		assertTrue(pay.isFinishing());

		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(OrderActivity_.class.getName(), next.getComponent().getClassName());
		final OrderActivity_ orders = open(OrderActivity_.class, next);
		final ListView list = findList(orders);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		JSONObject first = (JSONObject) list.getAdapter().getItem(0);
		assertEquals(order.getLongValue("id"), first.getLongValue("id"));
		// A paid order's row offers 评价 where an unpaid one shows 待支付, as in the cancel test.
		assertEquals("评价", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment)).getText().toString());

		// Emptying the queues first makes sure the detail intent read next is the one this item
		// click starts.
		drain(orders);
		list.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(orders).getNextStartedActivityForResult().intent;
		final OrderDetailActivity_ detail = open(OrderDetailActivity_.class, detailIntent);
		waitUntil(() -> text(detail, R.id.order_no).length() > 0);
		assertEquals("¥200.00", text(detail, R.id.price));
		// A paid order hides cancel and turns the pay button into 评价, which starts the comment
		// page with the action name checked below.
		assertEquals(View.GONE, detail.findViewById(R.id.cancel).getVisibility());
		assertEquals("评价", text(detail, R.id.pay));
		detail.findViewById(R.id.pay).performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(WriteActivity_.class.getName(), write.getComponent().getClassName());
		assertEquals("ActivityActionV3.comment", write.getStringExtra(WriteActivity.PARAMS_ACTION_NAME));
	}

	/** Lets answers already on their way arrive. */
	static void settle() throws InterruptedException {
		// end fixes a deadline one second ahead. The condition ignores the app's state, so
		// waitUntil simply runs until that second has passed.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** The order list in the page's current tab. */
	static ListView findList(Activity orders) {
		// Idling the main looper first runs queued main-thread work, so the current tab's list is
		// in place before the search.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return findList((ViewGroup) orders.findViewById(R.id.list_layout));
	}

	/**
	 * A depth-first search that returns the first ListView in child order, or null if the group
	 * has none.
	 */
	static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			ListView found = child instanceof ListView ? (ListView) child
					: child instanceof ViewGroup ? findList((ViewGroup) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Forgets the activities started so far (the app keeps one list of them). */
	static void drain(Activity activity) {
		// Each call removes one queued intent, so the empty loops keep running until the shadow
		// returns null, first for intents started for a result and then for plain ones.
		while (shadowOf(activity).getNextStartedActivityForResult() != null)
			;
		while (shadowOf(activity).getNextStartedActivity() != null)
			;
	}

	@Test
	public void cancellingAnUnpaidOrderFromItsDetailTakesItOffTheUnpaidList() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		AReportActivity_ report = openSignUp();
		JSONObject order = signUp(report);

		final OrderActivity_ orders = open(OrderActivity_.class, new Intent());
		final ListView list = findList(orders);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		JSONObject first = (JSONObject) list.getAdapter().getItem(0);
		assertEquals(order.getLongValue("id"), first.getLongValue("id"));
		assertEquals("待支付", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment)).getText().toString());

		drain(orders);
		list.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(orders).getNextStartedActivityForResult().intent;
		final OrderDetailActivity_ detail = open(OrderDetailActivity_.class, detailIntent);
		waitUntil(() -> text(detail, R.id.order_no).length() > 0);
		assertEquals("立即支付", text(detail, R.id.pay));
		detail.findViewById(R.id.cancel).performClick();
		// The cancel button asks for confirmation, and the dialog's positive button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The stored status goes to 2 on cancel, where the other tests show 0 for unpaid and 1 for
		// paid.
		assertEquals(2, backend.find("orders", order.getLongValue("id")).getIntValue("status"));

		settle();// RequestTask drops a repeat of the same action within 500 ms
		// The detail's result code goes back to the list by hand with no data, and the list is
		// then expected to drop the cancelled order.
		shadowOf(orders).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		waitUntil(() -> !listed(list, order.getLongValue("id")));
		assertFalse(listed(list, order.getLongValue("id")));
	}

	/**
	 * A linear scan of the adapter that matches rows by order id.
	 */
	static boolean listed(ListView list, long orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((JSONObject) list.getAdapter().getItem(i)).getLongValue("id") == orderId)
				return true;
		return false;
	}

	@Test
	public void buyingACommodityMakesAnUnpaidOrderAndOpensItsPayPage() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		Intent intent = new Intent().putExtra("COMMODITY_ID", 501L);
		final CommodityDetailsActivity details = open(CommodityDetailsActivity.class, intent);
		waitUntil(() -> text(details, R.id.commodity_price).length() > 0);
		assertEquals("¥98.00起", text(details, R.id.commodity_price));
		details.findViewById(R.id.commodity_btn_pay).performClick();
		Intent buyIntent = shadowOf(details).getNextStartedActivity();
		// Clears what the details page started, so the buy page's later lookups see only its own
		// intents.
		drain(details);
		final CommodityReportActivity buy = open(CommodityReportActivity.class, buyIntent);
		final ViewGroup fields = (ViewGroup) buy.findViewById(R.id.ll_info_message);
		waitUntil(() -> fields.getChildCount() > 0);
		assertEquals("龙井明前茶", text(buy, R.id.tv_commodity));
		assertEquals("¥168.00", text(buy, R.id.tv_privce_message));// 礼盒装 ×1; 简装 is sold out
		fill(buy, fields, 0, "小美");
		fill(buy, fields, 1, "13800000001");
		fill(buy, fields, 2, "杭州市西湖区龙井村1号");
		int before = backend.rows("orders").size();
		buy.findViewById(R.id.bt_comment).performClick();
		waitUntil(() -> shadowOf(buy).peekNextStartedActivityForResult() != null);
		List<JSONObject> rows = backend.rows("orders");
		assertEquals(before + 1, rows.size());
		JSONObject order = rows.get(rows.size() - 1);
		// Type 2 with srcId 501 ties the order to the commodity, and 16800 is ¥168.00 in
		// hundredths.
		assertEquals(2, order.getIntValue("type"));
		assertEquals(501, order.getLongValue("srcId"));
		assertEquals(16800, order.getIntValue("amount"));
		assertEquals(0, order.getIntValue("status"));

		Intent payIntent = shadowOf(buy).getNextStartedActivityForResult().intent;
		assertEquals(CommodityPayActivity.class.getName(), payIntent.getComponent().getClassName());
		final CommodityPayActivity pay = open(CommodityPayActivity.class, payIntent);
		waitUntil(() -> text(pay, R.id.tv_price).length() > 0);
		assertEquals("¥168.0", text(pay, R.id.tv_price));
		assertEquals("龙井明前茶", text(pay, R.id.tv_content));
	}

	@Test
	public void anEmptyContactPhoneIsRefusedBeforeAnyCall() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		SPUtils.remove(RuntimeEnvironment.getApplication(), "MOBILE_KEY");// a user without a mobile: the form can't fill it in
		AReportActivity_ report = openSignUp();
		ViewGroup fields = (ViewGroup) report.findViewById(R.id.ll_edit);
		fill(report, fields, 0, "小美");
		int before = backend.rows("orders").size();
		report.findViewById(R.id.btn_commit).performClick();
		// The toast is checked right after the click with no wait, so the refusal happens on the
		// main thread before any request.
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(shadowOf(report).peekNextStartedActivityForResult());
		// After settling, no started pay page and an unchanged order count show that no order was
		// created.
		assertEquals(before, backend.rows("orders").size());
	}
}
