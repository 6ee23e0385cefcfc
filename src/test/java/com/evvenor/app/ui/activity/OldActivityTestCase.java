package com.evvenor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenor.app.AppTestCase;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The older version's activity pages: a page that opens them, and clicks by a view's text. */
abstract class OldActivityTestCase extends AppTestCase {

	/** A page to open others from, as the older version's lists do. */
	static Activity host() {
		// A bare page whose shadow records what it starts for a result.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The page the host opens next, once it has; checked to be of that class. */
	static Activity opened(Activity host, Class<?> expected) throws InterruptedException {
		// Peeking leaves the intent queued; the next line takes it.
		waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** The first visible view that is the one asked for, from this one down. */
	static View find(View view, Predicate<View> which) {
		// An invisible view hides its whole subtree, even visible children.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// Depth first, parent before children, first match in child order.
		if (which.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), which);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The visible view showing that text, from this one down. */
	static View find(View view, String text) {
		// Exact text only: leading spaces count, as in " 我要报名".
		return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The first visible view of that class, from this one down. */
	static <T extends View> T find(View view, Class<T> cls) {
		// No match gives null, which the cast passes through.
		return cls.cast(find(view, cls::isInstance));
	}

	/** The texts of a list's rows (not its head). */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// The adapter count includes headers and footers: 1 header, 5 items, no footer gives 6,
		// and rows 1 to 5 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			texts(list.getAdapter().getView(i, null, list), texts);
		return texts;
	}

	/** The rows' texts once the expected one has come. */
	static List<String> rows(final ListView list, final String expected) throws InterruptedException {
		waitUntil(() -> rows(list).contains(expected));
		// Asserted after the wait so a timeout fails with the rows in its message.
		assertTrue(rows(list).toString(), rows(list).contains(expected));
		return rows(list);
	}

	/** Clicks the view showing that text, once it shows. */
	static void click(Activity page, String text) throws InterruptedException {
		waitUntil(() -> find(page.getWindow().getDecorView(), text) != null);
		View view = find(page.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		tap(view);
	}

	/** Clicks the view, or the one around it that takes the click. */
	static void tap(View view) {
		// Climbs to the nearest ancestor with a click listener; at the root it clicks the root
		// anyway.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
	}
}
