/*
 * Checks the funds rules for activity 1001 from the side of a user who has applied but is not yet
 * admitted. The organiser first turns on the public setting. Then the applicant opens the funds
 * page and is refused the view, tries to book an item and is refused again, and the backend still
 * holds only the two existing items for 1001.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Who may see and write an activity's book. */
public class FundsRulesTest extends AppTestCase {

	@Test
	public void anApplicantNotYetAdmittedNeitherSeesTheFundsNorWritesInThemEvenWhenAllMembersMay() throws Exception {
		login("13800000002", "111111");
		pause();
		ASettingsActivity settings = OrganiserTest.settings();
		// Clicks the first switch inside the settings_public line, then waits for the "设置成功。"
		// toast.
		OrganiserTest.all(settings.getLineView("settings_public"), CompoundButton.class, new ArrayList<CompoundButton>()).get(0).performClick();
		waitUntil(() -> "设置成功。".equals(OrganiserTest.lastToast()));
		assertEquals("设置成功。", OrganiserTest.lastToast());

		login("13800000001", "123456");
		pause();
		// CREATOR_FLAG false and PUBSUGGEST_FLAG true are the reverse of what FundsTest.funds()
		// passes for the organiser.
		FundsActivity funds = open(FundsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FundsActivity.class)
				.putExtra("ACTIVIYT_ID", 1001L).putExtra("CREATOR_FLAG", false).putExtra("PUBSUGGEST_FLAG", true));
		waitUntil(() -> "只有活动的成员可以查看经费".equals(OrganiserTest.lastToast()));
		assertEquals("只有活动的成员可以查看经费", OrganiserTest.lastToast());

		funds.onAction("accounting", null);
		ChargeActivity charge = (ChargeActivity) OrganiserTest.next(funds);
		OrganiserTest.editText(charge).setText("买水");
		((EditText) charge.findViewById(R.id.input)).setText("10");
		OrganiserTest.tap(charge, "提交");
		waitUntil(() -> "您不能为该活动记账".equals(OrganiserTest.lastToast()));
		assertEquals("您不能为该活动记账", OrganiserTest.lastToast());
		assertEquals(2, backend.rows("activityAccounts").stream().filter(i -> i.getLongValue("activityId") == 1001).count());
	}
}
