/*
 * Shows a three-page image walkthrough in a ViewPager and reveals a finish button only while the
 * last page is selected. The adapter serves views prebuilt in a list. The page-change listener
 * compares the selected position with the adapter count to toggle the button.
 */
package com.evvenor.app.ui.sys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_title_activity_guide);
		initViewPager();
	}
	
	private void initViewPager(){
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_SplashActivity);
		
		//定义一个Button,显示在第三张图片上
		final Button button = (Button) findViewById(R.id.bt_SplashActivity);
		
		//1.准备好数据源，准备3张图片,view的集合
		final List<View> views = new ArrayList<View>();
		// The order of the adds sets the page order; the last image added is the page that shows
		// the button.
		ImageView image01 = new ImageView(this);
		image01.setBackgroundResource(R.drawable.guide_image1);
		views.add(image01);
		
		ImageView image02 = new ImageView(this);
		image02.setBackgroundResource(R.drawable.guide_image2);
		views.add(image02);
		
		ImageView image03 = new ImageView(this);
		image03.setBackgroundResource(R.drawable.guide_image3);
		views.add(image03);
		
		//2.适配器
		final PagerAdapter pagerAdapter = new PagerAdapter(){

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity comparison
				// is enough here.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(views.get(position));
			}

			// Pages are never rebuilt: the same list entry is re-added whenever the pager needs
			// that position, and destroyItem removes that same instance.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(views.get(position), 0);
				return views.get(position);
			}
			
		};
		
		//3.为ViewPager设置适配器
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three views the button appears only at position 2. This listener fires on
				// page changes, so the button's state on the first page comes from the layout.
				if((pagerAdapter.getCount()-1)==position){
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Closes the walkthrough by passing result code -1 to
							// ViewHelper.finish.
							ViewHelper.finish(mActivity, -1, null, null);
						}
					});
				}else{
					button.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
	}
}
