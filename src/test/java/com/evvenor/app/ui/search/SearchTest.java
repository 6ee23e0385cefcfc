/*
 * Drives the search pages through Robolectric against the test backend that AppTestCase provides.
 * The search helper types a keyword into the page's field and fires the keyboard's search action.
 * The test then reads the grouped result list through FragmentHost's titles and rows helpers. Each
 * group's full list is a separate screen opened from the intent the search page started for a
 * result. Clicking a row there is checked by reading the intent that the click starts.
 */
package com.evvenor.app.ui.search;

import static com.evvenor.app.FragmentHost.list;
import static com.evvenor.app.FragmentHost.rows;
import static com.evvenor.app.FragmentHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.activity.DetailHomeActivity2;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The global search, its grouped results and each group's full list. */
public class SearchTest extends AppTestCase {

	/** Types the keyword and presses the keyboard's search key. */
	static void search(Activity page, String keyword) {
		// Only the field's view id is used, so the same helper serves both search pages that share
		// this layout id.
		EditText input = (EditText) page.findViewById(R.id.editField_txt);
		input.setText(keyword);
		// Calling onEditorAction directly runs the page's editor-action listener as the search key
		// would, with no keystrokes or IME needed.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static <T extends Activity> T page(Class<T> cls) {
		// The explicit intent names the class itself, so the page opens with no extras.
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	static void clickRow(Activity page, int position) {
		ListView list = list(page);
		// performItemClick counts header views as positions, so the header count is added to the
		// index: with one header, row 0 is clicked at position 1.
		shadowOf(list).performItemClick(position + list.getHeaderViewsCount());
	}

	@Test
	public void aKeywordFindsAFriendAndActivitiesAndEachGroupOpensInFull() throws Exception {
		login("13800000001", "123456");
		final SearchActivity page = page(SearchActivity.class);
		search(page, "村");
		// Results come back asynchronously, and the collected group is the last one expected, so
		// its title appearing means the whole list is in.
		waitUntil(() -> titles(page).contains("收藏"));
		// The titles are flattened in list order: each group title, then its entries, then an
		// empty string for the blank row that separates the groups.
		assertEquals("[好友, 阿乡(村里阿乡), , 活动, 龙井春茶采摘, 荻港渔庄体验, , 收藏, 荻港渔庄体验]", titles(page));

		// a "more" line (VTYPE_SEARCH_MORE_ITEM) posts these; the page's search never adds one, so they are posted as it would
		SysEventHelper.post(page, "moreMember", new SysEvent(null));
		// The search page starts the member list for a result, and open brings that screen up from
		// the intent it started.
		final Activity members = open(shadowOf(page).getNextStartedActivityForResult().intent);
		waitUntil(() -> rows(members).size() == 1);
		// A member row's texts are the nickname followed by the note text.
		assertEquals("[阿乡, 村里阿乡]", rows(members).get(0).toString());
		clickRow(members, 0);
		Intent home = shadowOf(members).getNextStartedActivityForResult().intent;
		assertEquals(HomeActivity2.class.getName(), home.getComponent().getClassName());
		// The home page is told which member to show only through the MEMBER_ID extra, which is 2
		// here.
		assertEquals(2L, home.getLongExtra("MEMBER_ID", 0));

		SysEventHelper.post(page, "moreActivity", new SysEvent(null));
		final Activity activities = open(shadowOf(page).getNextStartedActivityForResult().intent);
		waitUntil(() -> rows(activities).size() == 2);
		assertEquals("[龙井春茶采摘, 荻港渔庄体验]", titles(activities));
		clickRow(activities, 1);
		Intent detail = shadowOf(activities).getNextStartedActivityForResult().intent;
		assertEquals(DetailHomeActivity2.class.getName(), detail.getComponent().getClassName());
		// The second row was clicked, so the detail screen gets the id of that activity, 1002,
		// under this extra key as the page spells it.
		assertEquals(1002L, detail.getLongExtra("ACTIVIYT_ID", 0));

		pause();
		search(page, "山里");
		waitUntil(() -> titles(page).contains("行家"));
		// Passing the titles as the message shows the whole list when the check fails.
		assertTrue(titles(page), titles(page).contains("行家, 山里人, 山里人"));// a guide and an inn keeper
	}

	@Test
	public void anEmptyKeywordIsNotSent() throws Exception {// the backend would answer it with everything
		final SearchActivity page = page(SearchActivity.class);
		search(page, "");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// Running the main looper a second ahead, then pausing and idling again, gives any delayed
		// request or reply time to land, so the empty rows afterwards mean nothing was sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows(page).isEmpty());
	}

	@Test
	public void publishedActivitiesAreSearchedByTitleOrAddress() throws Exception {
		final PublishSearchActivity page = page(PublishSearchActivity.class);
		search(page, "洱海");
		waitUntil(() -> !rows(page).isEmpty());
		// Each published row shows its title, its start time and its address, in that order.
		assertEquals("[[洱海徒步, 2027-02-05 00:00, 大理市喜洲镇]]", rows(page).toString());
	}
}
