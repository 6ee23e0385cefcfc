/*
 * Walks the question-and-reply feature through the app's pages as different signed-in users
 * against the test backend, and checks both what the screens show and the rows stored in the
 * backend. The first test has an expert answer question 1 from his unreplied list with a picked
 * template that he saves anew; the asker then reads the reply and cancels the broadcast. The
 * second sends a fresh question through the message inboxes in both directions, and the third
 * checks who may reply to question 2 and who may cancel it. Each change of user is a pause()
 * followed by login. replyTo leaves the result toast for its caller to await, while cancel awaits
 * the toast it is given.
 */
package com.evvenor.app.ui.user;

import static com.evvenor.app.ui.guide.ExpertTest.back;
import static com.evvenor.app.ui.guide.ExpertTest.find;
import static com.evvenor.app.ui.guide.ExpertTest.headAction;
import static com.evvenor.app.ui.guide.ExpertTest.host;
import static com.evvenor.app.ui.guide.ExpertTest.next;
import static com.evvenor.app.ui.guide.ExpertTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.guide.AskThemActivity;
import com.evvenor.app.ui.guide.ExpertTest;
import com.evvenor.app.ui.msg.MsgQuestionReceiverActivity;
import com.evvenor.app.ui.msg.MsgReplyReceiverActivity;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.user.fragment.QuestionDetailFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class QuestionTest extends AppTestCase {

	/**
	 * Text of the first saved template in the picker. After it is picked, the reply field must
	 * hold exactly this text, and the stored template and the shown reply are this text with a
	 * sentence appended.
	 */
	static final String TEMPLATE = "您好，十里琅珰路线平缓，适合老人。";

	@Test
	public void anExpertRepliesWithASavedTemplateAndTheAskerReadsItAndCancelsTheBroadcast() throws Exception {
		// A login page that is finishing is taken as a successful sign-in.
		assertTrue(login("13800000002", "111111").isFinishing());
		final UserReplyListActivity replies = open(UserReplyListActivity.class, null);
		// The head tab switches the list to unreplied questions, where question 1 has to appear
		// before its row is clicked.
		tap(find(replies.mHeadView, TextView.class, "未回复"));
		screen(replies, "龙井村哪条徒步路线适合老人？");
		// Clicks the first row, which is expected to be the question just shown.
		find(replies.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);

		UserQuestionReplyingActivity question = (UserQuestionReplyingActivity) next(replies, UserQuestionReplyingActivity.class);
		screen(question, "龙井村哪条徒步路线适合老人？");
		tap(find(question.getWindow().getDecorView(), Button.class, "立即回复"));
		final UserReplyEditActivity edit = (UserReplyEditActivity) next(question, UserReplyEditActivity.class);
		headAction(edit, "选择模版");
		final UserReplyTemplateSelectActivity templates = (UserReplyTemplateSelectActivity) next(edit, UserReplyTemplateSelectActivity.class);
		screen(templates, TEMPLATE);
		find(templates.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);
		// Picking a row closes the picker at once; back then hands the picker's result to the edit
		// page, which fills the reply field with it.
		assertTrue(templates.isFinishing());
		back(edit, templates);
		assertEquals(TEMPLATE, edit.mReplyContentField.getText().toString());
		edit.mReplyContentField.append("从龙井村口出发。");
		// Turning this toggle on makes the submit also store the final text as a template, which
		// is checked below as the newest replyTemplates row.
		find(edit.getLineView("tgTemplate"), ToggleButton.class, null).performClick();// 存为模版
		tap(find(edit.getWindow().getDecorView(), Button.class, "提交回复"));
		// Submitting first asks for confirmation, and the reply is sent only through the dialog's
		// positive button.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> templateRows = backend.rows("replyTemplates");
		// The new template is compared with the last row because it is added after the seeded
		// ones.
		assertEquals(TEMPLATE + "从龙井村口出发。", templateRows.get(templateRows.size() - 1).getString("content"));
		// After sending, the edit page starts the expert's view of the replied question, which
		// must show the full text.
		UserQuestionReplyedActivity mine = (UserQuestionReplyedActivity) next(edit, UserQuestionReplyedActivity.class);
		screen(mine, TEMPLATE + "从龙井村口出发。");
		screen(open(UserQuestionReplyActivity.class, null), "立即回复");

		pause();
		Bundle args = new Bundle();
		args.putString("questionId", "1");
		QuestionDetailFragment fragment = new QuestionDetailFragment();
		fragment.setArguments(args);
		// The same question, hosted as a bare fragment with questionId given as a string, must
		// list its reply on a page that also holds the name checked here.
		assertTrue(screen(host(fragment), "龙井村哪条徒步路线适合老人？").contains("小美"));

		pause();
		assertTrue(login("13800000001", "123456").isFinishing());
		final UserQuestionListActivity asked = open(UserQuestionListActivity.class, null);
		// The asker's own list must show the question on the same page as its count of one reply.
		assertTrue(screen(asked, "共1人回复").contains("龙井村哪条徒步路线适合老人？"));
		find(asked.getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);
		final UserQuestionDetailActivity detail = (UserQuestionDetailActivity) next(asked, UserQuestionDetailActivity.class);
		screen(detail, TEMPLATE + "从龙井村口出发。");
		List<String> texts = screen(detail, "广播中");// the question's head comes in its own answer, apart from the replies
		assertTrue(texts.toString(), texts.contains("阿乡"));
		headAction(detail, "取消广播");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		screen(detail, "已取消");
		pause();// the replies come again
		// Running the queued main-looper work lets the reloaded reply rows be bound before they
		// are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Reloading must not add the reply twice, so exactly one row may hold its text.
		assertEquals(1, FragmentHost.rows(detail).stream().filter(row -> row.contains(TEMPLATE + "从龙井村口出发。")).count());
		// Cancelling stores status 3 for question 1, and the head action must be gone afterwards.
		assertEquals(3, backend.find("questions", 1).getIntValue("status"));
		assertFalse(screen(detail).contains("取消广播"));
	}

	@Test
	public void aQuestionComesIntoTheOpenInboxOfItsExpertAndHisReplyIntoTheAskers() throws Exception {
		assertTrue(login("13800000003", "333333").isFinishing());// 山里人 asks 阿乡, the other expert of 导游 in 杭州市
		// The ask page for the city must match exactly one expert, the one who answers below.
		final AskThemActivity ask = ExpertTest.ask(1, "杭州市");
		screen(ask, "共1人符合条件");
		// The text field is added to the page later, so it is awaited before the question is
		// typed.
		waitUntil(() -> find(ask.getWindow().getDecorView(), EditText.class, null) != null);
		find(ask.getWindow().getDecorView(), EditText.class, null).setText("龙井村哪家能做茶宴？");
		headAction(ask, "提交");
		waitUntil(ask::isFinishing);

		// 阿乡 opens 咨询消息 and the question comes in; he replies from its head
		pause();
		assertTrue(login("13800000002", "111111").isFinishing());
		final MsgQuestionReceiverActivity questions = open(MsgQuestionReceiverActivity.class, null);
		assertTrue(screen(questions, "龙井村哪家能做茶宴？").contains("山里人"));
		// The row's reply link opens the edit page directly, without going through the question
		// page.
		tap(find(questions.getWindow().getDecorView(), TextView.class, "回复"));
		final UserReplyEditActivity edit = (UserReplyEditActivity) next(questions, UserReplyEditActivity.class);
		edit.mReplyContentField.setText("龙井人家的茶宴最好。");
		tap(find(edit.getWindow().getDecorView(), Button.class, "提交回复"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(edit::isFinishing);

		// 山里人 opens 咨询回复 and the reply comes in; its row opens his question
		pause();
		assertTrue(login("13800000003", "333333").isFinishing());
		final MsgReplyReceiverActivity replies = open(MsgReplyReceiverActivity.class, null);
		assertTrue(screen(replies, "龙井人家的茶宴最好。").contains("阿乡"));
		// Clicking the reply's grid item opens the detail page of the question that was asked.
		find(replies.getWindow().getDecorView(), ShowGridView.class, null).performItemClick(null, 0, 0);
		screen(next(replies, UserQuestionDetailActivity.class), "龙井村哪家能做茶宴？");
	}

	/** The reply page as a question's page opens it for one of its experts. */
	static UserReplyEditActivity replyTo(long questionId, String text) {
		// The edit page reads the question from this JSON extra, which carries the id as a string
		// and an industryId of "1".
		JSONObject question = new JSONObject();
		question.put("questionId", String.valueOf(questionId));
		question.put("industryId", "1");
		UserReplyEditActivity edit = open(UserReplyEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserReplyEditActivity.class).putExtra("question", question));
		edit.mReplyContentField.setText(text);
		tap(find(edit.getWindow().getDecorView(), Button.class, "提交回复"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Returns once the send is confirmed, without waiting, so the caller can await whichever
		// toast the backend answers with.
		return edit;
	}

	/** Taps 取消广播 on the question's page and confirms. */
	static void cancel(long questionId, String toast) throws Exception {
		UserQuestionDetailActivity detail = open(UserQuestionDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserQuestionDetailActivity.class).putExtra("questionId", String.valueOf(questionId)));
		// The head action is awaited on screen so that the tap does not run before the page has
		// shown it.
		screen(detail, "取消广播");
		headAction(detail, "取消广播");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyTheExpertsAQuestionWentToReplyAndOnlyTheAskerCancelsIt() throws Exception {
		assertTrue(login("13800000002", "111111").isFinishing());// 阿乡: question 2 went to 山里人 only
		replyTo(2, "我也知道。");
		// Question 2 was broadcast to another expert only, so this reply is refused with this
		// toast.
		waitUntil(() -> "这条咨询没有广播给您".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("这条咨询没有广播给您", ShadowToast.getTextOfLatestToast());

		pause();
		assertTrue(login("13800000003", "333333").isFinishing());// 山里人
		// This user is not the asker, so the cancel is refused and the status stays 1.
		cancel(2, "只有提问者可以操作");
		assertEquals(1, backend.find("questions", 2).getIntValue("status"));

		pause();
		assertTrue(login("13800000001", "123456").isFinishing());
		// The asker's cancel succeeds and stores status 3.
		cancel(2, "取消成功");
		assertEquals(3, backend.find("questions", 2).getIntValue("status"));

		pause();
		assertTrue(login("13800000003", "333333").isFinishing());
		// The expert the question did go to is now refused as well, because the broadcast was
		// cancelled.
		replyTo(2, "茶园在梅家坞村后山。");
		waitUntil(() -> "咨询已取消广播".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("咨询已取消广播", ShadowToast.getTextOfLatestToast());
		// Every stored reply belongs to question 1, so neither refused reply to question 2 was
		// saved.
		for (JSONObject reply : backend.rows("questionReplys"))
			assertEquals(1, reply.getIntValue("questionId"));
	}
}
