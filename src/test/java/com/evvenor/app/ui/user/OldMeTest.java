/*
 * Runs the older "me" pages through Robolectric as seeded users and checks each outcome in the
 * backend's tables, in toasts or in started pages. The helpers find views by exact text and
 * EditTexts by position, skipping hidden subtrees, so tap targets and field indices follow what is
 * visible at that moment. Pages started by a page are opened with next, which consumes the start,
 * or nextForResult, which only peeks at it. toast waits for the expected toast before asserting
 * it.
 */
package com.evvenor.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.app.LocalData;
import com.evvenor.app.ui.sys.UserFeedbackActivity;
import com.evvenor.app.ui.sys.UserSysSettingActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.helper.SignHelper;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.view.MyToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older version's "me" side: a member's home and my card, wallet, security, system settings, register. */
public class OldMeTest extends AppTestCase {

	/** The visible views showing the text, from this one down. */
	static List<View> withText(View view, String text, List<View> out) {
		// A hidden view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		// Only exact, whole-text matches count: "提交成功" does not match "提交".
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				withText(((ViewGroup) view).getChildAt(i), text, out);
		return out;
	}

	/** Clicks what shows the text: a button, or the form line it is the label of. */
	static void tap(Activity activity, String text) {
		List<View> found = withText(activity.getWindow().getDecorView(), text, new ArrayList<View>());
		// Fails with the text as its message when nothing visible shows it.
		assertFalse(text, found.isEmpty());
		View view = found.get(0);
		// A label often sits inside a clickable form row, so this climbs to the nearest parent
		// with a click listener and clicks that.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	/** The page's text fields, in order. */
	static List<EditText> fields(View view, List<EditText> out) {
		// Hidden fields are left out, so indices match the fields a person sees.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof EditText)
			out.add((EditText) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				fields(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	/**
	 * The view itself counts; the search is depth-first and returns the first match, or null if
	 * there is none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static EditText field(Activity activity, int index) {
		// Index 0 is the first visible field in layout order; an index past the visible fields
		// throws IndexOutOfBoundsException.
		return fields(activity.getWindow().getDecorView(), new ArrayList<EditText>()).get(index);
	}

	static Activity next(Activity from) {
		// Consumes the next started page, so a second call sees the page after it.
		return open(shadowOf(from).getNextStartedActivity());
	}

	static Activity nextForResult(Activity from) {
		// Only peeks and leaves the start in place, so a later getNextStartedActivityForResult
		// still finds it.
		return open(shadowOf(from).peekNextStartedActivityForResult().intent);
	}

	/** Fills the page's fields in order and submits it, after a person's pause. */
	static void submit(Activity page, String... texts) throws InterruptedException {
		// Field i gets texts[i]; fields beyond the texts given keep whatever they already hold.
		for (int i = 0; i < texts.length; i++)
			field(page, i).setText(texts[i]);
		pause();
		tap(page, "提交");
	}

	/** The user's row of a backend table. */
	static JSONObject row(String table, long userId) {
		// Returns the first row whose userId matches, or null when the user has none.
		for (JSONObject row : backend.rows(table))
			if (row.getLongValue("userId") == userId)
				return row;
		return null;
	}

	static boolean follows(long userId, long memberId) {
		// True when an attentions row links the user to the member.
		return backend.rows("attentions").stream().anyMatch(r -> r.getLongValue("userId") == userId && r.getLongValue("memberId") == memberId);
	}

	static void toast(String expected) throws InterruptedException {
		// Waits for the expected toast so a late one still passes, then asserts so a mismatch
		// reports both texts.
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** The home page of member 2 (阿乡), as a black list row opens one. */
	static Activity homeOf2() throws Exception {
		Activity blackList = open(UserBlackListActivity.class, null);
		// The black list's helper starts the member's home for a result; nextForResult peeks at
		// that start rather than consuming it.
		ViewHelper.startHomeActivity(blackList, 2);
		Activity home = nextForResult(blackList);
		screen(home, "阿乡");
		return home;
	}

	@Test
	public void anotherMembersHomeIsFollowedBefriendedAndNotedAndMyCardIsSaved() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		final Activity home = homeOf2();
		assertTrue(screen(home).contains("共1场，12人次"));

		// The follow state is read before the event, so the test holds whichever way the seed
		// starts: the event must flip it.
		final boolean followed = follows(1, 2);
		SysEventHelper.post(home, "fans", new SysEvent());
		waitUntil(() -> follows(1, 2) != followed);
		assertTrue(follows(1, 2) != followed);
		pause();
		SysEventHelper.post(home, "add_friend", new SysEvent());
		toast("对方已是你的好友");// 小美 and 阿乡 are friends already

		SysEventHelper.post(home, "activityList", new SysEvent());
		screen(nextForResult(home), "龙井春茶采摘");

		SysEventHelper.post(home, "setting", new SysEvent());
		Activity settings = next(home);
		pause();
		tap(settings, "备注");
		Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The note editor's answer comes back under "content"; the page saves it and shows a
		// toast.
		shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "龙井茶社的阿乡"));
		toast("修改成功");
		assertTrue(screen(settings).contains("龙井茶社的阿乡"));
		// The saved note is read from the first memberNotes row.
		assertEquals("龙井茶社的阿乡", backend.rows("memberNotes").get(0).getString("notes"));

		Activity card = open(UserCardSettingActivity.class, null);
		pause();
		field(card, 0).setText("李小美");
		field(card, 1).setText("美聚乡村游");
		tap(card, "保存");
		waitUntil(card::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		assertEquals("美聚乡村游", backend.rows("cards").get(0).getString("linkCompany"));
		final Activity again = open(UserCardSettingActivity.class, null);
		// Reopening must load the saved card into the same two fields.
		waitUntil(() -> "李小美".equals(field(again, 0).getText().toString()));
		assertEquals("美聚乡村游", field(again, 1).getText().toString());

		Activity profile = open(UserSettingActivity.class, null);
		screen(profile, "已设置");// 名片设置, 名片预览
		tap(profile, "个性签名");
		Intent signature = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(signature, Activity.RESULT_OK, new Intent().putExtra("content", "爱喝龙井"));
		toast("保存成功");
		screen(profile, "爱喝龙井");
		// The signature is stored as the user's nameNotes.
		assertEquals("爱喝龙井", backend.find("users", 1).getString("nameNotes"));
	}

	@Test
	public void aMembersHomeTabsShowTheRatingsOfTheirActivitiesAndTakeTheirReply() throws Exception {
		// Logs in as user 2, the member whose home is opened, so the page treats it as his own.
		assertTrue(login("13800000002", "111111").isFinishing());
		Activity home = homeOf2();
		tap(home, "相册");
		screen(home, "茶园彩排");// 阿乡's album posts, one row each
		tap(home, "评价");
		screen(home, "采茶很有意思。");// 山里人's rating of 龙井春茶采摘, which 阿乡 organises
		// One rating, and it is good: a total of 1 and a 100% rate.
		assertTrue(screen(home).containsAll(java.util.Arrays.asList("评价总数  1", "好评率  100%")));
		SysEventHelper.post(home, "action_basic", new SysEvent());// his own
		// On one's own home the basic action opens the profile settings.
		assertEquals(UserSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		tap(home, "回复");// on his own page
		fields(home.getWindow().getDecorView(), new ArrayList<EditText>()).get(0).setText("谢谢喜欢");
		tap(home, "发送");
		toast("提交成功");
		// The reply is kept under the comment's huifu object.
		assertEquals("谢谢喜欢", backend.find("comments", 2).getJSONObject("huifu").getString("content"));
	}

	@Test
	public void walletShowsBalanceAndRecordsAndWithdrawsNoMoreThanTheCash() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		Activity wallet = open(UserAccountActivity.class, null);
		// User 1's seeded wallet shows 120 as its balance, with the two other amounts checked
		// next.
		screen(wallet, "¥120.0");
		assertTrue(screen(wallet).containsAll(java.util.Arrays.asList("¥30.0", "¥960.0")));

		tap(wallet, "帐户余额");
		Activity records = next(wallet);
		screen(records, "余额：120.0");
		assertTrue(screen(records).contains("-30.0"));

		tap(wallet, "可提现余额");
		Activity cash = next(wallet);
		screen(cash, "已完成");
		pause();
		tap(cash, "申请提现");
		final Activity request = nextForResult(cash);
		screen(request, "¥30.0");
		// 50 is more than the 30 that can be withdrawn, so it is refused and the page stays open.
		submit(request, "50");
		toast("金额必需大于0且不能大于最多提现金额");
		assertFalse(request.isFinishing());

		submit(request, "19.99");
		waitUntil(request::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
		// Amounts are kept in cents: the cash is 3000 − 1999 = 1001, the balance 12000 − 1999 =
		// 10001, and the new record, second in its table, holds 1999.
		assertEquals(1001, backend.find("accounts", 1).getIntValue("cashAmount"));
		assertEquals(10001, backend.find("accounts", 1).getIntValue("amount"));
		assertEquals(1999, backend.rows("cashRecords").get(1).getIntValue("amount"));
	}

	/** The pay page for a sign-up to 龙井春茶采摘 with one adult ticket, as the sign-up sends it. */
	static Activity payPage(String contact, String mobile) throws Exception {
		// Money item 1 with num 1 and type 1 makes the one ticket; the two other items carry
		// contact and mobile as label and value pairs.
		JSONObject append = JSONObject.parseObject("{\"moneyItems\":[{\"id\":1,\"num\":1,\"type\":1}],"
				+ "\"otherItems\":[{\"label\":\"联系人\",\"val\":\"" + contact + "\"},{\"label\":\"联系电话\",\"val\":\"" + mobile + "\"}]}");
		JSONObject data = new JSONObject();
		data.put("activityId", 1001);
		// The start time is copied from activity 1001's stime so the page matches the activity.
		data.put("startTime", backend.find("activities", 1001).getLongValue("stime"));
		data.put("append", append);
		// The pay page takes its data as a JSON string extra.
		return open(UserPayActivity.class, new Intent().putExtra("data", data.toJSONString()));
	}

	@Test
	public void payingAnOrderOnThePayPageStaysUnpaidAndCancelsIt() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());
		Activity pay = payPage("阿乡", "13800000002");
		// 80.0 is the price of the one ticket.
		screen(pay, "￥80.0");
		assertTrue(screen(pay).contains("龙井春茶采摘"));

		((RadioButton) pay.findViewById(R.id.r_alipay)).setChecked(true);
		tap(pay, "确认支付");
		toast("支付失败");
		// The order the tap made is the last row of orders.
		JSONObject order = backend.rows("orders").get(backend.rows("orders").size() - 1);
		assertEquals(2, order.getLongValue("userId"));
		assertEquals(2, order.getIntValue("status"));// cancelled, never paid
	}

	@Test
	public void payingWithNoPayMethodChosenCancelsTheOrderAndAsksForOne() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());
		Activity pay = payPage("阿乡", "13800000002");
		screen(pay, "￥80.0");
		// No pay method is checked when confirming.
		tap(pay, "确认支付");
		toast("请选择一种支付方式");
		JSONObject order = backend.rows("orders").get(backend.rows("orders").size() - 1);
		assertEquals(2, order.getLongValue("userId"));
		assertEquals(2, order.getIntValue("status"));// cancelled, not left unpaid
	}

	@Test
	public void securityPageSetsAPayPasswordTwiceTypedAndChangesTheLoginPassword() throws Exception {
		assertTrue(login("13800000003", "333333").isFinishing());
		// User 3 has no verified identity yet.
		Activity sec = open(UserSecSettingActivity.class, null);
		screen(sec, "13800000003");
		assertTrue(screen(sec).contains("未认证"));

		tap(sec, "支付密码");
		Activity newPay = nextForResult(sec);
		// Two different passwords are refused before anything else is checked.
		submit(newPay, "112233", "112234");
		toast("两次密码不一致");
		submit(newPay, "112233", "112233");
		toast("必需填写真实姓名与身份证号");
		// The third and fourth fields take the real name and the id card number.
		submit(newPay, "112233", "112233", "山里人", "532901198801011234");
		waitUntil(newPay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(newPay).getResultCode());
		JSONObject settings = row("secSettings", 3);
		// The backend stores the pay password as typed.
		assertEquals("112233", settings.getString("payPwd"));
		assertEquals("532901198801011234", settings.getString("authCardNo"));

		pause();
		tap(sec, "登录密码");
		Activity pwd = next(sec);
		// Fills the old password, then the new one.
		submit(pwd, "333333", "abc789");
		waitUntil(pwd::isFinishing);
		// The login password is stored in the form SignHelper encodes it.
		assertEquals(SignHelper.encodeStr("abc789"), backend.find("users", 3).getString("pwd"));
	}

	@Test
	public void soundGoesOffAndSomeoneLeavesTheBlackListThenLogout() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		Activity settings = open(UserSysSettingActivity.class, null);
		assertTrue(new LocalData(settings).isVoiceNotify());
		// The first toggle on the page is the voice notification switch, and a click turns it off
		// at once.
		find(settings.getWindow().getDecorView(), MyToggleButton.class).performClick();
		assertFalse(new LocalData(settings).isVoiceNotify());

		tap(settings, "屏蔽的人");
		waitUntil(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
		final Activity black = nextForResult(settings);
		screen(black, "乡村客");
		ListView list = find(black.getWindow().getDecorView(), ListView.class);
		// Long-clicks the first black list row and confirms its removal.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> backend.rows("blacks").isEmpty());
		assertTrue(backend.rows("blacks").isEmpty());

		tap(settings, "退出登录");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(settings::isFinishing);
		// Logging out leaves user id 0.
		assertEquals(0, Globals.getUserId(settings));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
		final Activity page = open(UserFeedbackActivity.class, null);
		// Submitting with no text is refused with a toast and stores nothing.
		tap(page, "提交");
		assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.rows("suggests").isEmpty());

		submit(page, "希望多些老版本的活动圈");
		waitUntil(page::isFinishing);
		assertEquals("提交成功，感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
		// The feedback is the first suggests row.
		assertEquals("希望多些老版本的活动圈", backend.rows("suggests").get(0).getString("content"));
	}

	@Test
	public void registerWithNicknameMobileCodeAndPasswordLogsInAtOnce() throws Exception {
		final Activity reg = open(RegActivity.class, null);
		type(reg, R.id.nichengText, "采茶人");
		type(reg, R.id.mobileEditText, "13900000021");
		reg.findViewById(R.id.verifyButton).performClick();
		// The code the backend sent to that number is read back and typed in.
		waitUntil(() -> backend.smsCode("13900000021") != null);
		type(reg, R.id.verifyEditText, backend.smsCode("13900000021"));
		type(reg, R.id.pwdEditText, "abc123");
		reg.findViewById(R.id.submitButton).performClick();
		// With the terms not ticked, the submission is refused.
		assertEquals("请先阅读并使用条款。", ShadowToast.getTextOfLatestToast());

		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		reg.findViewById(R.id.submitButton).performClick();
		waitUntil(reg::isFinishing);
		// The new user is the last users row.
		JSONObject user = backend.rows("users").get(backend.rows("users").size() - 1);
		assertEquals("采茶人", user.getString("name"));
		// The app logs the new user in at once, so the current user id becomes its id.
		waitUntil(() -> Globals.getUserId(reg) == user.getLongValue("id"));
		assertEquals(user.getLongValue("id"), Globals.getUserId(reg));
		assertNotNull(Globals.getUserData(reg));
	}

	@Test
	public void withdrawingAsksARealNameFirstAndNoLessThanTheLeast() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());
		Activity cash = open(UserAccountCashRecordActivity.class, null);
		pause();
		tap(cash, "申请提现");
		// User 2 has no real name, so the dialog's positive button leads to the credit page.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> shadowOf(cash).peekNextStartedActivityForResult() != null);
		assertEquals(UserCreditActivity.class.getName(),
				shadowOf(cash).peekNextStartedActivityForResult().intent.getComponent().getClassName());

		// Switches to user 1, who has a real name, for the amount check.
		assertTrue(login("13800000001", "123456").isFinishing());
		Activity request = open(UserAccountCashReqActivity.class, null);
		screen(request, "¥30.0");
		submit(request, "5");
		toast("提现金额必需大于10元");
		for (JSONObject row : backend.rows("cashRecords"))
			assertTrue(row.getIntValue("amount") != 500);
	}

	@Test
	public void changingThePayPasswordAsksTheOldOneAndSixDigits() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		final Activity sec = open(UserSecSettingActivity.class, null);
		// User 1 is verified, so changing the pay password first asks for the current one in a
		// dialog.
		screen(sec, "已认证");
		tap(sec, "支付密码");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog pin = ShadowDialog.getLatestDialog();
		((EditText) pin.findViewById(R.id.pay_pwd_input)).setText("000000");
		pin.findViewById(R.id.pay_confirm).performClick();
		toast("支付密码验证失败");
		((EditText) pin.findViewById(R.id.pay_pwd_input)).setText("135790");
		pause();
		// 135790 passes the check, and the change page opens.
		pin.findViewById(R.id.pay_confirm).performClick();
		waitUntil(() -> shadowOf(sec).peekNextStartedActivityForResult() != null);
		Activity change = nextForResult(sec);
		// Five digits are refused; the password must be six digits.
		submit(change, "24680", "24680");
		toast("密码不能为空，且只能为6位数字");
		submit(change, "246801", "246801");
		waitUntil(change::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// The new pay password is saved on user 1's secSettings row.
		assertEquals("246801", row("secSettings", 1).getString("payPwd"));
	}

	@Test
	public void rebindingTheMobileTakesTheOwnersCodeThenTheNewMobilesCode() throws Exception {
		assertTrue(login("13800000004", "444444").isFinishing());
		Activity sec = open(UserSecSettingActivity.class, null);
		screen(sec, "13800000004");
		tap(sec, "绑定手机号");
		Activity unbind = nextForResult(sec);
		tap(unbind, "获取");
		waitUntil(() -> backend.smsCode("13800000004") != null);
		// Types a code sure to be wrong: 111111 when the sent code is 000000, otherwise 000000.
		field(unbind, 0).setText("000000".equals(backend.smsCode("13800000004")) ? "111111" : "000000");
		tap(unbind, "下一步");
		toast("验证码错误");
		// The code actually sent then lets unbinding go on to the bind page.
		field(unbind, 0).setText(backend.smsCode("13800000004"));
		pause();
		tap(unbind, "下一步");
		waitUntil(() -> shadowOf(unbind).peekNextStartedActivityForResult() != null);
		Activity bind = nextForResult(unbind);
		field(bind, 0).setText("13900000022");
		tap(bind, "获取");
		waitUntil(() -> backend.smsCode("13900000022") != null);
		// The second field takes the code sent to the new number.
		field(bind, 1).setText(backend.smsCode("13900000022"));
		tap(bind, "提交");
		waitUntil(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("13900000022", backend.find("users", 4).getString("mobile"));
	}

	@Test
	public void anUnpaidOrderFromTheRecordsStaysUnpaidWithWeChatAndIsCancelled() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		backend.find("orders", 3).put("express", System.currentTimeMillis() + 30 * 60 * 1000);// the seeded order, as made just now
		Activity records = open(UserAccountPayRecordActivity.class, null);
		screen(records, "龙井春茶采摘");
		ListView list = find(records.getWindow().getDecorView(), ListView.class);
		int position = list.getHeaderViewsCount();
		// The row shows its creation time in this pattern, formatted here from the same fixed
		// millisecond value in the test machine's time zone.
		String created = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1793692800000L));
		assertTrue(texts(list.getAdapter().getView(position, null, list), new ArrayList<String>()).containsAll(java.util.Arrays.asList("待支付", created)));
		// Clicks the first row after the list's headers.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		final Activity detail = nextForResult(records);
		screen(detail, "立即支付");
		assertTrue(screen(detail).containsAll(java.util.Arrays.asList("待支付", "支付截止时间")));
		assertEquals(2, withText(detail.getWindow().getDecorView(), "￥160.0", new ArrayList<View>()).size());// 金额, 未付金额
		tap(detail, "立即支付");
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		pause();
		assertEquals(0, backend.find("orders", 3).getIntValue("status"));// WeChat took no payment

		tap(detail, "取消支付");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("支付单已成功取消", ShadowToast.getTextOfLatestToast());
		// Cancelling sets the order's status to 2.
		assertEquals(2, backend.find("orders", 3).getIntValue("status"));
	}

	@Test
	public void sponsorshipsAndUnsettledActivitiesAreListed() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		// Each list page must show its expected entry from the seed.
		screen(open(UserSupportListActivity.class, null), "洱海徒步");
		screen(open(UserAccountClearRecordActivity.class, null), "￥960");
	}

	@Test
	public void aboutOpensTheGuideWhoseLastPageCloses() throws Exception {
		Activity settings = open(UserSysSettingActivity.class, null);
		tap(settings, "关于美聚");
		Activity about = next(settings);
		// The about page lists the welcome guide.
		assertTrue(screen(about).contains("欢迎页"));
		tap(about, "欢迎页");
		Activity guide = next(about);
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewPager_SplashActivity);
		View button = guide.findViewById(R.id.bt_SplashActivity);
		pager.setCurrentItem(1);
		// The guide's close button is hidden before its last page and shown on page 2.
		assertEquals(View.GONE, button.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Clicking that button finishes the guide.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndTheIdCard() throws Exception {
		Activity forget = open(ForgetPwdActivity.class, null);
		type(forget, R.id.user_mobile, "13800000005");
		forget.findViewById(R.id.verify_sendbtn).performClick();
		waitUntil(() -> backend.smsCode("13800000005") != null);
		type(forget, R.id.user_verify_code, backend.smsCode("13800000005"));
		// The right code moves the flow on to the id card step.
		forget.findViewById(R.id.user_submit).performClick();
		waitUntil(forget::isFinishing);
		Activity second = next(forget);
		type(second, R.id.forget_second, "330106198505059999");
		second.findViewById(R.id.forget_second_next).performClick();
		// An id number that does not match the user's is refused.
		toast("身份证号码不正确");
		type(second, R.id.forget_second, "330106198505051234");
		pause();
		second.findViewById(R.id.forget_second_next).performClick();
		waitUntil(second::isFinishing);
		Activity third = next(second);
		type(third, R.id.forget_three, "new555");
		third.findViewById(R.id.forget_three_next).performClick();
		toast("保存成功");
		// Logging in with the new password shows that the reset took hold.
		assertTrue(login("13800000005", "new555").isFinishing());
	}

	@Test
	public void myCreatedAndCollectedActivitiesAreListedToPickFrom() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());
		Activity mine = open(UserActListActivity.class, null);
		screen(mine, "龙井春茶采摘");
		tap(mine, "我收藏的");
		screen(mine, "洱海徒步");
		tap(mine, "确定");
		// Confirming with nothing picked is refused with a toast.
		assertEquals("请选择记录", ShadowToast.getTextOfLatestToast());
	}
}
