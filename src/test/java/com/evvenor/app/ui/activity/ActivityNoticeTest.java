/*
 * Opens the space of activity 2001 as its organiser, goes from the space to the notice list and
 * from there to the create page. It fills the create page's only text field and publishes, waits
 * for that page to finish with the success toast, and then expects the space to show the new
 * notice's text.
 */
package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The organiser's notice in the activity space (a member only reads them: ActivitySpaceTest). */
public class ActivityNoticeTest extends OldActivityTestCase {

	@Test
	public void theOrganiserPublishesANoticeTheSpaceShows() throws Exception {
		login("13800000002", "111111");
		SpaceActivity space = ActivitySpaceTest.space();
		click(space, "小伙伴们活动中记得来空间里晒照片哦~");
		Activity notices = open(shadowOf(space).getNextStartedActivity());
		click(notices, "发布公告");
		CreateNoticeActivity create = (CreateNoticeActivity) opened(notices, CreateNoticeActivity.class);
		find(create.getWindow().getDecorView(), EditText.class).setText("明天改到三点集合");
		click(create, "发布");
		waitUntil(create::isFinishing);
		assertEquals("发布成功。", ShadowToast.getTextOfLatestToast());
		screen(space, "明天改到三点集合");
	}
}
