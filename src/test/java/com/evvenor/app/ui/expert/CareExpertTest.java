/*
 * Follows and unfollows organisers end to end for seeded user 1. The care list first shows the one
 * organiser followed, and its page is opened from the list. Unfollowing there leaves the care list
 * empty. Following another organiser then leaves exactly one follow row in the backend, for
 * creator 1.
 */
package com.evvenor.app.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvenor.app.AppTestCase;

import org.junit.Test;

public class CareExpertTest extends AppTestCase {

	@Test
	public void unfollowAnOrganiserFromItsPageThenFollowAnother() throws Exception {
		assertTrue(login("13800000001", "123456").isFinishing());
		final CareExpertActivity_ care = open(CareExpertActivity_.class, null);
		waitUntil(() -> care.mCareAdapter.getCount() == 1);
		assertEquals("苍洱户外", care.mCareAdapter.getItem(0).getString("name"));
		// The row's view is built from the adapter so the list's click handler receives a real
		// view.
		care.mListView.performItemClick(care.mCareAdapter.getView(0, null, care.mListView), 0, 0);
		Intent next = shadowOf(care).getNextStartedActivity();
		assertEquals(3L, next.getLongExtra("A_ID", 0));

		final ExpertActivity page = open(ExpertActivity.class, next);
		// Waits until the page shows the organiser as followed and its activities have loaded.
		waitUntil(() -> page.mCareFlag && page.mAdapter.getCount() == 1);
		assertEquals("苍洱户外", page.mNameTextView.getText().toString());
		assertEquals("1", page.mFansTextView.getText().toString());
		assertEquals("洱海徒步", page.mAdapter.getItem(0).getString("title"));
		page.mCareImageView.performClick();
		waitUntil(() -> !page.mCareFlag);
		assertFalse(page.mCareImageView.isSelected());

		final CareExpertActivity_ none = open(CareExpertActivity_.class, null);
		waitUntil(() -> none.mEmptyView.getVisibility() == View.VISIBLE);
		assertTrue(none.mCareAdapter.isEmpty());

		final ExpertActivity other = open(ExpertActivity.class, new Intent().putExtra("A_ID", 2L));
		// mCreatorId reads 1 once the second page's data has come, so the follow state checked
		// next is the loaded one.
		waitUntil(() -> other.mCreatorId == 1);
		assertFalse(other.mCareFlag);
		other.mCareImageView.performClick();
		waitUntil(() -> other.mCareFlag);
		assertTrue(other.mCareImageView.isSelected());
		assertEquals(1, backend.rows("follows").size());
		assertEquals(1L, backend.rows("follows").get(0).getLongValue("creatorId"));
	}
}
