/*
 * Pager adapter that shows a list of ready-made ImageViews, one per page. It keeps the caller's
 * list by reference and moves each view into the pager as its page is created.
 */
package com.evvenor.app.ui.main.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页Banner图片的Adapter
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	private List<ImageView> mImageViews;

	public ImageViewPagerAdapter(List<ImageView> imageViews) {
		this.mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		// The list is the caller's own, so changes to it take effect once notifyDataSetChanged is
		// called.
		return mImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = mImageViews.get(position);
		// A view can have only one parent, and addView throws if it is still attached elsewhere.
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 图片列表重新加载后，已不在列表中的页需要重建
	@Override
	public int getItemPosition(Object object) {
		// Example: a view now at index 2 keeps its page at 2, while one removed from the list gets
		// POSITION_NONE and is destroyed.
		int position = mImageViews.indexOf(object);
		return position >= 0 ? position : POSITION_NONE;
	}
}
