/*
 * Tests the me tab of the main tabs and the screens it opens: editing the nickname, feedback, and
 * logging out in the settings. meTab opens the tabs, switches to the me tab and waits until the
 * logged-in layout shows. A screen that the tab starts for a result is opened with follow. Its
 * result is then delivered back with returnResult so that the tab refreshes. State is checked in
 * both the views and the backend rows.
 */
package com.evvenor.app.ui.user;

import static com.evvenor.app.ui.user.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.MainTabActivity;
import com.evvenor.app.ui.settings.FeedBackActivity_;
import com.evvenor.app.ui.sys.UserSysSettingActivity;
import com.evvenor.app.utils.Globals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends AppTestCase {

	/** The tabs opened on the me tab, once the logged-in user's data is in. */
	static Activity meTab() throws Exception {
		final Activity tabs = open(MainTabActivity.class, null);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The logged-in layout is only inflated and shown once the user's data arrives, so both
		// the null check and the visibility check are needed.
		waitUntil(() -> tabs.findViewById(R.id.login_linear_layout) != null
				&& tabs.findViewById(R.id.login_linear_layout).getVisibility() == View.VISIBLE);
		return tabs;
	}

	/** Opens the screen the activity started for a result, and hands its result back when it finishes. */
	static Activity follow(Activity from) {
		// Peeking leaves the started intent in place, so returnResult can take the same intent
		// later to match the result to its request.
		return open(shadowOf(from).peekNextStartedActivityForResult().intent);
	}

	/** Hands the page's result back to the screen that opened it, after a person's pause. */
	static void returnResult(Activity from, Activity page) throws InterruptedException {
		pause();
		// Taking the intent here consumes the entry that follow peeked, and receiveResult pairs
		// the result with that request and delivers it to the opener's onActivityResult.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	@Test
	public void meTabShowsMyNameSexAndUnpaidOrders() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		Activity tabs = meTab();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.login_linear_layout).getVisibility());
		assertEquals("小美", text(tabs, R.id.name_text_view));
		// The tab counts the user's unpaid orders in the seeded data, which is one order.
		assertEquals("有1笔订单未支付", text(tabs, R.id.not_pay_text_view));
		assertTrue(((RadioButton) tabs.findViewById(R.id.female_radio_button)).isChecked());
	}

	@Test
	public void editTheNicknameAndSeeItOnTheTab() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());
		Activity tabs = meTab();
		assertEquals("阿乡", text(tabs, R.id.name_text_view));
		click(tabs, R.id.edit_image_view);
		final Activity edit = follow(tabs);
		assertEquals("阿乡", ((EditText) edit.findViewById(R.id.text_et)).getText().toString());
		type(edit, R.id.text_et, "");
		click(edit, R.id.submit_btn);
		// An empty nickname is refused on the page, which stays open and shows a toast.
		assertFalse(edit.isFinishing());
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		type(edit, R.id.text_et, "乡里乡亲");
		click(edit, R.id.submit_btn);
		waitUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Without the delivered result the tab would not refresh, and the name below would not
		// change.
		returnResult(tabs, edit);
		assertEquals("乡里乡亲", text(tabs, R.id.name_text_view));
		assertEquals("乡里乡亲", backend.find("users", 2).getString("name"));
		// A freshly opened tab reads the new name too, so the change was saved and not only shown.
		assertEquals("乡里乡亲", meTab().<TextView>findViewById(R.id.name_text_view).getText().toString());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
		final Activity page = open(FeedBackActivity_.class, null);
		click(page, R.id.confirm_btn);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// The empty feedback is refused before any request, so no suggestion row exists.
		assertTrue(backend.rows("suggests").isEmpty());

		type(page, R.id.detail_et, "希望多些亲子活动");
		click(page, R.id.confirm_btn);
		waitUntil(page::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		assertEquals("希望多些亲子活动", backend.rows("suggests").get(0).getString("content"));
	}

	@Test
	public void logoutInTheSettingsBringsBackTheLoginButton() throws Exception {
		assertTrue(login("13800000003", "333333").isFinishing());
		Activity tabs = meTab();
		assertEquals("山里人", text(tabs, R.id.name_text_view));
		click(tabs, R.id.settings_button);
		final Activity settings = follow(tabs);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.exit_btn).getVisibility());
		click(settings, R.id.exit_btn);
		// Logging out asks for confirmation in a dialog, and its positive button goes ahead.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(settings::isFinishing);
		assertEquals("退出成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Globals.getUserId(settings));

		returnResult(tabs, settings);
		// When the settings result comes back, the tab swaps to the logged-out layout, and its
		// login button is wired up again.
		waitUntil(() -> tabs.findViewById(R.id.login_linear_layout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.unlogin_linear_layout).getVisibility());
		assertTrue(tabs.findViewById(R.id.login_button).hasOnClickListeners());
	}

	@Test
	public void logoutStillClearsTheUserAfterTheSystemRanLowOnMemory() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		// The low-memory callback runs first, and logging out must still empty the stored user
		// data after it.
		RuntimeEnvironment.getApplication().onLowMemory();
		final Activity settings = open(UserSysSettingActivity.class, null);
		OldMeTest.tap(settings, "退出登录");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(settings::isFinishing);
		assertTrue(Globals.getUserData(settings).toString(), Globals.getUserData(settings).isEmpty());
	}
}
