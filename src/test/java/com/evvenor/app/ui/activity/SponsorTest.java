/*
 * Sponsors activity 1001 as user 1 with money, flowers and a red packet, each started from the
 * sponsoring page that ActivityService.openSupportPage opens. Every payment goes through the
 * pay-password dialog, and then the static PayTask flag decides success, so the after-method
 * resets it. Pages are chained by taking the next started intent from the page before. Toasts are
 * cleared for each choice, so waits see only new ones. Further tests open an older activity's
 * sponsorship detail and check that the sponsor page stays open through a failed payment.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.dialog.PayDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** Sponsoring an activity with money, flowers and a red packet, and grabbing the packet. */
public class SponsorTest extends AppTestCase {

	/**
	 * setPaid is static; resetting it keeps a paid state from leaking into later tests.
	 */
	@After
	public void billingUnpaid() {
		PayTask.setPaid(false);
	}

	/** The sponsoring page of activity 1001 as ActivityService.openSupportPage opens it from a page of the activity. */
	static ZanzhuNavigationActivity navigation() throws Exception {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityService.openSupportPage(host, 1001L, null);
		// Peeking waits without consuming the intent, so next can still take it.
		waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
		return (ZanzhuNavigationActivity) OrganiserTest.next(host);
	}

	/** The page the navigation's button opens. */
	static Activity choose(int button) throws Exception {
		// Clears old toasts, so a later wait on a toast's text matches only what this flow shows.
		ShadowToast.reset();
		ZanzhuNavigationActivity navigation = navigation();
		navigation.findViewById(button).performClick();
		return OrganiserTest.next(navigation);
	}

	/** Types the pay password into the pay dialog that comes up before Alipay (user 1's is 135790 in the seed). */
	public static void payPwd(String pin) throws Exception {
		// Waits until the latest dialog is a PayDialog and is showing, since the password field
		// only exists in that dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog pay = ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.pay_pwd_input)).setText(pin);
		pause();
		pay.findViewById(R.id.pay_confirm).performClick();
	}

	/** Waits for the toast, then opens the detail page the paid page opened. */
	static Activity paid(Activity page, String toast) throws Exception {
		waitUntil(() -> toast.equals(OrganiserTest.lastToast()));
		assertEquals(toast, OrganiserTest.lastToast());
		return OrganiserTest.next(page);
	}

	@Test
	public void moneyIsPaidOnlyWhenBillingSaysSoFlowersAndARedPacketOfTenYuanInThreePartsOneOfWhichAnotherUserGrabs() throws Exception {
		login("13800000001", "123456");
		pause();
		ZanZhuActivity money = (ZanZhuActivity) choose(R.id.zhongchou);
		((EditText) money.findViewById(R.id.input)).setText("50");
		OrganiserTest.tap(money, "立即赞助");
		// The count is taken before the dialog, so any row made under the wrong password would
		// show.
		int sponsors = backend.rows("sponsors").size();
		payPwd("000000");
		waitUntil(() -> "支付密码验证失败".equals(OrganiserTest.lastToast()));
		assertEquals(sponsors, backend.rows("sponsors").size());// a wrong pay password makes no payment order
		payPwd("135790");
		waitUntil(() -> "支付失败".equals(OrganiserTest.lastToast()));
		assertEquals("支付失败", OrganiserTest.lastToast());
		// With the flag unpaid, the right password still ends in 支付失败, and the newest sponsors row
		// stays unpaid.
		JSONObject unpaid = backend.rows("sponsors").get(backend.rows("sponsors").size() - 1);
		assertTrue(unpaid.getLongValue("activityId") == 1001 && !unpaid.getBooleanValue("paid"));

		PayTask.setPaid(true);
		pause();
		money = (ZanZhuActivity) choose(R.id.zhongchou);
		((EditText) money.findViewById(R.id.input)).setText("50");
		OrganiserTest.tap(money, "立即赞助");
		payPwd("135790");
		screen(paid(money, "支付成功"), "50.00元");

		pause();
		GiveFlowerActivity flowers = (GiveFlowerActivity) choose(R.id.saqian);
		// The flower dialog is shown directly with value 5 rather than through the page's own
		// controls; the detail must then show 5朵 and the message.
		GiveFlowerDialogFragment dialog = new GiveFlowerDialogFragment();
		Bundle args = new Bundle();
		args.putString("value", "5");
		dialog.setArguments(args);
		dialog.show(flowers.getSupportFragmentManager(), "flower");
		waitUntil(() -> dialog.getView() != null);
		((EditText) dialog.getView().findViewById(R.id.btnComment)).setText("加油");
		OrganiserTest.find(dialog.getView(), "赠送").performClick();
		payPwd("135790");
		Activity flowerDetail = paid(flowers, "支付成功");
		screen(flowerDetail, "5朵");
		screen(flowerDetail, "加油");

		pause();
		CreateRedBagActivity redbag = (CreateRedBagActivity) choose(R.id.jifen);
		OrganiserTest.editText(redbag).setText("10");
		// The second EditText takes the number of parts; the first took the amount of 10.
		OrganiserTest.all(redbag.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(1).setText("3");
		OrganiserTest.tap(redbag, "发送红包");
		payPwd("135790");
		Activity detail = paid(redbag, "红包发送成功");
		screen(detail, "已领取0/3个");
		OrganiserTest.tap(detail, "领取情况");
		Intent grabIntent = shadowOf(detail).getNextStartedActivity();

		login("13800000003", "333333");
		pause();
		final QiangHongBaoActivity grab = (QiangHongBaoActivity) open(grabIntent);
		waitUntil(() -> grab.btnGet.isShown());
		grab.btnGet.performClick();
		waitUntil(() -> grab.getSupportFragmentManager().findFragmentByTag("redbag") != null);
		// The packet is the newest sponsors row, and redboundRecords index 0 is the one grab just
		// made.
		JSONObject packet = backend.rows("sponsors").get(backend.rows("sponsors").size() - 1);
		int taken = backend.rows("redboundRecords").get(0).getIntValue("money");
		// 10 yuan is 1000 cents; 200 go to the activity, which leaves 800 to share, less this
		// grab.
		assertEquals(2, packet.getIntValue("leftNum"));
		assertEquals(800 - taken, packet.getIntValue("left"));// 10元的20%赞助活动经费
		TextView title = (TextView) grab.getSupportFragmentManager().findFragmentByTag("redbag").getView().findViewById(R.id.tv_title);
		// The title shows cents as yuan with two decimals; for example, 263 cents shows as 2.63.
		assertEquals("您已成功领取" + new DecimalFormat("0.00").format(taken / 100.0) + "元红包", title.getText().toString());
	}

	@Test
	public void anOlderActivitysSponsorshipOpensItsOwnDetail() throws Exception {
		login("13800000003", "333333");
		SpaceActivity space = ActivitySpaceTest.space();
		space.onAction("supportList", null);
		Activity supports = OrganiserTest.next(space);
		screen(supports, "山里人");
		ListView list = FragmentHost.list(supports);
		// Clicks the first row after any headers, which must open the detail of that sponsorship.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Activity detail = OrganiserTest.next(supports);
		screen(detail, "茶园音乐会");
		screen(detail, "100.00元");
	}

	@Test
	public void theSponsorPageStaysOpenWhileThePayPasswordIsAskedAndAfterAFailedPayment() throws Exception {
		login("13800000001", "123456");
		pause();
		ZanZhuActivity money = (ZanZhuActivity) choose(R.id.zhongchou);
		((EditText) money.findViewById(R.id.input)).setText("50");
		OrganiserTest.tap(money, "立即赞助");
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
		// The page must not finish while the dialog asks for the password, nor after the payment
		// fails, unlike the older sign-up page, which does finish.
		assertFalse(money.isFinishing());
		payPwd("135790");
		waitUntil(() -> "支付失败".equals(OrganiserTest.lastToast()));
		assertFalse(money.isFinishing());
	}
}
