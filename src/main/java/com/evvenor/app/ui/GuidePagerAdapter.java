/*
 * Serves the pre-inflated guide pages to the ViewPager, using each page view itself as its page
 * key, so isViewFromObject is an identity test.
 */
package com.evvenor.app.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 引导界面的Adapter
 */
public class GuidePagerAdapter extends PagerAdapter {

    private ArrayList<RelativeLayout> layouts;
    
    final PreviewActivity previewActivity;
  
    public GuidePagerAdapter(PreviewActivity previewActivity,ArrayList layouts) {
    	this.previewActivity = previewActivity;
        this.layouts = layouts;
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(layouts.get(position), 0);
        return layouts.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list after removal, so when it is added again it keeps its tags
        // and fill-after animation state.
        container.removeView(layouts.get(position));
    }

}
