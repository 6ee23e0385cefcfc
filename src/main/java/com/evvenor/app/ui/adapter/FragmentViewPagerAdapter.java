package com.evvenor.app.ui.adapter;

import android.support.v4.app.ak;
import android.support.v4.app.o;
import android.support.v4.app.x;
import android.support.v4.view.aq;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentViewPagerAdapter extends aq {
	private x mFragmentManager;
	private List<o> mList;

	public FragmentViewPagerAdapter(x fm, List<o> list) {
		mFragmentManager = fm;
		mList = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mList.get(position).getView());
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		o data = mList.get(position);
		// attach the fragment first so that its view exists
		if (data.isAdded() == false) {
			ak fragmengTransaction = mFragmentManager.a();
			fragmengTransaction.a();
			fragmengTransaction.a(data, data.getClass().getSimpleName()).c();
			mFragmentManager.b();
		}
		if (data.getView().getParent() == null) {
			container.addView(data.getView());
		}
		return data.getView();
	}
}
