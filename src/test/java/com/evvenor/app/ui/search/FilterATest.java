/*
 * Opens the filter page for type 3 and drives its type, sort and time popups through pick, waiting
 * on the activity adapter after each pick. Choosing 不限 widens the list from one to three and
 * retitles the page. Ascending price reorders the list. A date picked in the dialog leaves one
 * activity and shows as month.day. 今天 empties the list, so the empty view replaces the root view.
 */
package com.evvenor.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FilterATest extends AppTestCase {

	/** Opens a filter popup and picks its item with that name. */
	static void pick(FilterAActivity page, int filter, String name) throws Exception {
		pause();
		page.findViewById(filter).performClick();
		// The popup's items load after the click, so the name search runs only on a filled
		// adapter.
		waitUntil(() -> page.mPopupAdapter.getCount() > 0);
		for (int i = 0; i < page.mPopupAdapter.getCount(); i++)
			if (name.equals(page.mPopupAdapter.getItem(i).getString("name"))) {
				// The click goes to mFilterListView with i as both position and id.
				page.mFilterListView.performItemClick(null, i, i);
				return;
			}
		// A name not in the popup fails with that name as the message.
		throw new AssertionError(name);
	}

	@Test
	public void theSortOrdersTheListAndAPickedDateKeepsThreeDaysAndAnEmptyWindowShowsTheEmptyView() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterAActivity_.class)
				.putExtra(FilterAActivity.PARAMS_DATA, "{'id':3,'name':'徒步','icon':'type3.png'}");
		final FilterAActivity_ page = open(FilterAActivity_.class, intent);
		waitUntil(() -> page.mActivityAdapter.getCount() == 1);

		pick(page, R.id.type, "不限");
		waitUntil(() -> page.mActivityAdapter.getCount() == 3);
		assertEquals("活动", text(page, R.id.title));
		pick(page, R.id.sort, "价格升序");
		waitUntil(() -> "洱海徒步".equals(page.mActivityAdapter.getItem(0).getString("title")));
		assertEquals("龙井春茶采摘", page.mActivityAdapter.getItem(1).getString("title"));
		assertEquals("荻港渔庄体验", page.mActivityAdapter.getItem(2).getString("title"));

		pick(page, R.id.time, "手动选择活动开始日期");
		// Idling lets the date dialog be shown before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes zero-based months, so 0 is January; the page shows the pick as "1.19".
		dialog.updateDate(2027, 0, 19);// 荻港渔庄体验 starts on 22 January 2027
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> page.mActivityAdapter.getCount() == 1);
		assertEquals("荻港渔庄体验", page.mActivityAdapter.getItem(0).getString("title"));
		assertEquals("1.19", text(page, R.id.time));

		pick(page, R.id.time, "今天");
		// An empty adapter should also hide root_view and show empty_view, as the two asserts
		// check.
		waitUntil(() -> page.mActivityAdapter.isEmpty());
		assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.root_view).getVisibility());
	}
}
