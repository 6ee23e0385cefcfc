/*
 * Serves a fixed list of fragments to a pager and uses each fragment's root view as the page
 * object. instantiateItem adds a fragment through the fragment manager if it is not yet added,
 * runs that transaction at once, and then puts the fragment's view in the container. destroyItem
 * only detaches the view.
 */
package com.evvenor.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentViewPagerAdapter extends PagerAdapter {
	private FragmentManager mFragmentManager;
	private List<Fragment> mList;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		mFragmentManager = fm;
		mList = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed and the fragment stays added, so a later instantiateItem for
		// this position skips the transaction and reattaches the same view.
		container.removeView(mList.get(position).getView());
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// This identity check works because instantiateItem returns the fragment's view itself as
		// the page key.
		return view == obj;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment data = mList.get(position);
		// attach the fragment first so that its view exists
		if (data.isAdded() == false) {
			FragmentTransaction fragmengTransaction = mFragmentManager.beginTransaction();
			fragmengTransaction.disallowAddToBackStack();
			fragmengTransaction.add(data, data.getClass().getSimpleName()).commit();
			mFragmentManager.executePendingTransactions();
		}
		// A view that already has a parent is not added again, because Android throws when a view
		// with a parent is added to another container.
		if (data.getView().getParent() == null) {
			container.addView(data.getView());
		}
		return data.getView();
	}
}
