/*
 * Covers the account screens: register, login, actions that need a user, password change,
 * rebinding a mobile and paying from the balance. Each test opens a page, fills its fields, clicks
 * its buttons by view id, then waits for the page to finish or a toast to show. Results are
 * checked in Globals and in the rows of the test backend. SMS codes are read back from the backend
 * once the page has asked for one. The click helper is static and is reused by MeTest.
 */
package com.evvenor.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.activity.SponsorTest;
import com.evvenor.app.ui.settings.VerifyMobileActivity_;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AccountTest extends AppTestCase {

	static void click(Activity activity, int id) {
		// performClick runs the view's listener at once on this thread, so any checks that follow
		// see its synchronous effects.
		activity.findViewById(id).performClick();
	}

	@Test
	public void registerWithMobileCodeAndPasswordThenLogIn() throws Exception {
		LoginActivity_ page = open(LoginActivity_.class, null);
		click(page, R.id.tv_register);
		// The login page starts registering for a result, and that intent is used to open the
		// register screen.
		Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
		final RegisterActivity_ register = open(RegisterActivity_.class, next);
		type(register, R.id.accountEditText, "13900000009");
		click(register, R.id.verifyButton);
		// The code only exists once the backend has handled the verify request, so the test waits
		// for it before typing it.
		waitUntil(() -> backend.smsCode("13900000009") != null);
		type(register, R.id.verifyEditText, backend.smsCode("13900000009"));
		type(register, R.id.passwordEditText, "abc123");
		click(register, R.id.registerButton);
		waitUntil(register::isFinishing);
		assertEquals(12, shadowOf(register).getResultCode());
		// Registering also stores the new user, so a positive id means the app is already signed
		// in.
		assertTrue(Globals.getUserId(register) > 0);

		LoginActivity_ again = login("13900000009", "abc123");
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// The default name keeps the mobile's first three and last four digits and hides the four
		// digits between them with stars.
		assertEquals("139****0009", Globals.getUserData(again).getString("name"));
	}

	@Test
	public void loginFormRefusesAnEmptyAccountAndShowsTheServersErrorForAWrongPassword() throws Exception {
		LoginActivity_ page = open(LoginActivity_.class, null);
		type(page, R.id.password, "123456");
		click(page, R.id.login_tv);
		// The empty account is caught on the form itself: the field gets an error, and the null
		// toast shows no request was answered.
		assertNotNull(((EditText) page.findViewById(R.id.account)).getError());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		LoginActivity_ wrong = login("13800000001", "654321");
		// The wrong password keeps the login page open, and the toast carries the server's
		// message.
		assertFalse(wrong.isFinishing());
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anActionThatNeedsAUserGoesOnAfterLogin() throws Exception {
		Activity host = open(UpdatePwdActivity_.class, null);
		final List<Object> answers = new ArrayList<Object>();
		((UpdatePwdActivity_) host).mRequestTask.invoke("LoginAction.checkLoginFlag", null, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				answers.add(data.getData());
			}
		});
		// Logging in for the host lets the pending request go on, and it then answers true.
		loginFor(host, "13800000001", "123456");
		waitUntil(() -> !answers.isEmpty());
		assertEquals("[true]", answers.toString());
	}

	@Test
	public void changePasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());
		final UpdatePwdActivity_ page = open(UpdatePwdActivity_.class, null);
		type(page, R.id.oldEditText, "111111");
		type(page, R.id.newEditText, "222222");
		click(page, R.id.registerButton);
		waitUntil(page::isFinishing);
		// A successful change logs the user out, so the page starts the login screen and clears
		// the user data.
		assertEquals(LoginActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The backend stores the password through SignHelper.encodeStr, so the new one is compared
		// in that form.
		assertEquals(SignHelper.encodeStr("222222"), backend.find("users", 2).getString("pwd"));
		assertTrue(Globals.getUserData(page).isEmpty());

		// After the change the old password fails, since its login page stays open, and the new
		// one logs in.
		assertFalse(login("13800000002", "111111").isFinishing());
		assertTrue(login("13800000002", "222222").isFinishing());
	}

	@Test
	public void bindANewMobileAfterCheckingTheOldOne() throws Exception {
		assertTrue(login("13800000003", "333333").isFinishing());
		final VerifyMobileActivity_ verify = open(VerifyMobileActivity_.class, null);
		click(verify, R.id.fetch_code_btn);
		waitUntil(() -> backend.smsCode("13800000003") != null);
		type(verify, R.id.code_et, backend.smsCode("13800000003"));
		click(verify, R.id.check_mobile_btn);
		// Once the old mobile's code checks out, the verify page starts the bind page without a
		// result, and that intent is used to open it.
		waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
		final BindMobileActivity_ bind = open(BindMobileActivity_.class, shadowOf(verify).getNextStartedActivity());
		type(bind, R.id.mobile_et, "13700000003");
		click(bind, R.id.verify_btn);
		waitUntil(() -> backend.smsCode("13700000003") != null);
		type(bind, R.id.verify_et, backend.smsCode("13700000003"));
		click(bind, R.id.submit_btn);
		waitUntil(bind::isFinishing);
		// The new mobile is saved on user 3's row only after its own SMS code is accepted.
		assertEquals("13700000003", backend.find("users", 3).getString("mobile"));
	}

	@Test
	public void theBalancePaysAnOrderItCoversAfterThePayPassword() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		Activity pay = OldMeTest.payPage("小美", "13800000001");
		screen(pay, "美聚余额");
		// The balance of 120.0 covers the price of 80.0, so 80.0 is used and 0.0 is left to pay;
		// the pay-method choice is therefore not asked for.
		assertTrue(screen(pay).containsAll(java.util.Arrays.asList("￥120.0", "本次使用", "￥80.0", "还需支付", "￥0.0")));
		assertFalse(screen(pay).contains("请选择一种支付方式"));
		OldMeTest.tap(pay, "确认支付");
		SponsorTest.payPwd("135790");
		waitUntil(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		JSONObject order = backend.rows("orders").get(backend.rows("orders").size() - 1);
		// The balance alone paid for the order, and its status is 1.
		assertEquals(1, order.getIntValue("status"));// paid by the balance alone
		// Amounts are kept in cents, and the balance of 120.0 less 80.0 leaves 4000.
		assertEquals(4000, backend.find("accounts", 1).getIntValue("amount"));
	}
}
