package com.evvenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenor.app.app.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A plain page of the tests' own that hosts one fragment nothing in the app hosts any more (the old tab host is
 * gone), with the unread badge that tab host had; and the tests' ways of reading its lists.
 */
public class FragmentHost extends BaseActivity {
	static Function<BaseActivity, Fragment> sFragment;
	public Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(android.R.id.tabcontent);// fixed, so that a fragment the system makes again finds its place
		View badge = new View(this);
		badge.setId(R.id.a_num);
		root.addView(badge);
		setContentView(root);
		if (savedInstanceState != null)
			return;// made again by the system, with its fragment
		mFragment = sFragment.apply(this);
		getSupportFragmentManager().beginTransaction().add(root.getId(), mFragment).commit();
	}

	/** Hosts the fragment that the function makes for the page. */
	public static FragmentHost host(Function<BaseActivity, Fragment> fragment) {
		return page(fragment).setup().get();
	}

	public static ActivityController<FragmentHost> page(Function<BaseActivity, Fragment> fragment) {
		sFragment = fragment;
		return Robolectric.buildActivity(FragmentHost.class, new Intent());
	}

	public static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE)
			out.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all(((ViewGroup) view).getChildAt(i), type, out);
		return out;
	}

	/** The page's list. */
	public static ListView list(Activity page) {
		for (ListView list : all(page.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()))
			if (list.getAdapter() != null)
				return list;
		throw new AssertionError("no list in " + AppTestCase.screen(page));
	}

	/** The rows of the page's list, each as its texts. */
	public static List<List<String>> rows(Activity page) {
		ListView list = list(page);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(AppTestCase.texts(list.getAdapter().getView(i, null, list), new ArrayList<String>()));
		return rows;
	}

	/** The first text of each row. */
	public static String titles(Activity page) {
		List<String> titles = new ArrayList<String>();
		for (List<String> row : rows(page))
			titles.add(row.isEmpty() ? "" : row.get(0));
		return titles.toString();
	}

	public static View row(Activity page, String text) {
		ListView list = list(page);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppTestCase.texts(row, new ArrayList<String>()).contains(text))
				return row;
		}
		throw new AssertionError("no row with " + text + " in " + rows(page));
	}

	public static View withText(View view, String text) {
		for (TextView t : all(view, TextView.class, new ArrayList<TextView>()))
			if (text.equals(t.getText().toString()))
				return t;
		throw new AssertionError("no " + text + " in " + AppTestCase.texts(view, new ArrayList<String>()));
	}
}
