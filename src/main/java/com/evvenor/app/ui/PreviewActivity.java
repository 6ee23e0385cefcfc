/*
 * Shows a four-page first-run guide and sets each page's starting animation state before the user
 * swipes. The page list is shared with GuidePagerAdapter, which displays it, and
 * GuidePageChangeListener, which animates a page when selected; the Integer tags set here (1
 * hidden, 2 shown) tell the listener what still has to play. The fourth page's button either just
 * closes the guide or opens MainTabActivity and records the version code StartActivity compares on
 * the next launch.
 */
package com.evvenor.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.AppUtils;
import com.evvenor.app.utils.SPUtils;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<RelativeLayout> layouts;
    private GuidePagerAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The caller passes "finish" to make the button only close this screen; any other value or
        // none leads on to MainTabActivity.
        final String finish = getIntent().getStringExtra("finish");
        viewPager = (ViewPager) findViewById(R.id.guideVp);
        layouts = new ArrayList<RelativeLayout>();
        // 填充各页 Layout (View.inflate实际也是调用layoutInflater的对应方法)
        RelativeLayout layout1 = (RelativeLayout) View.inflate(this,
                R.layout.page_one, null);
        RelativeLayout layout2 = (RelativeLayout) View.inflate(this,
                R.layout.page_two, null);
        RelativeLayout layout3 = (RelativeLayout) View.inflate(this,
                R.layout.page_three, null);
        RelativeLayout layout4 = (RelativeLayout) View.inflate(this,
                R.layout.page_four, null);
        layouts.add(layout1);
        layouts.add(layout2);
        layouts.add(layout3);
        layouts.add(layout4);
        adapter = new GuidePagerAdapter(this,layouts);
        viewPager.setAdapter(adapter);
        GuidePageChangeListener listener = new GuidePageChangeListener(this,layouts);
        viewPager.setOnPageChangeListener(listener);
        // 第一页 Icon
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(1500);
        fade.setFillAfter(true);
        View view = layouts.get(0).findViewById(R.id.reserve_icon);
        view.setTag(2);// 用作标记
        view.clearAnimation();
        view.setAnimation(fade);
        // 第二页 Icon
        ImageView two = (ImageView) layouts.get(1).findViewById(
                R.id.reserve_icon);
        // Other icons start hidden: a 10 ms fill-after fade to 0 keeps them invisible until the
        // listener replaces it.
        setAlphaToZero(two);
        // 第三页 Icon
        ImageView three = (ImageView) layouts.get(2).findViewById(
                R.id.reserve_icon);
        setAlphaToZero(three);
        // 第四页 Icon
        ImageView four = (ImageView) layouts.get(3).findViewById(
                R.id.reserve_icon);
        setAlphaToZero(four);
        // The nine fourth-page icons are collapsed to nothing so setZoomToBig can grow them from
        // 0.
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon1));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon2));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon3));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon4));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon5));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon6));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon7));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon8));
        setZoomToZero((ImageView) layouts.get(3).findViewById(R.id.icon9));
        // 立即体验 Button
        ImageButton buttonOnclick = (ImageButton) layout4
                .findViewById(R.id.btn_finish);
        // layout4 is the same object as layouts.get(3).
        buttonOnclick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("finish".equals(finish)) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MainTabActivity.class);
                        startActivity(intent);
                        finish();
                        // Stores the running version code under FIRST_START, so StartActivity
                        // skips the guide until the version code grows.
                        SPUtils.put(mActivity, "FIRST_START", AppUtils.getVersionCode(mActivity));
                    }
                }
            });
        // Hidden with tag 1 until the listener fades it in on the fourth page.
        setAlphaToZero(buttonOnclick);
    }

    @Override
    public void finish() {
        ImageView image = (ImageView) ((RelativeLayout) View.inflate(this, R.layout.page_four, null)).findViewById(R.id.btn_image);
        image.clearAnimation();
        super.finish();
    }

    private void setAlphaToZero(View view) {
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(10);
        fade.setFillAfter(true);
        view.setTag(1);// 用作标记
        view.clearAnimation();
        view.setAnimation(fade);
    }

    /**
     * Collapses the view to zero size about its centre in 10 ms and holds it there through
     * fillAfter.
     */
    private void setZoomToZero(ImageView view) {
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale.setDuration(10);
        scale.setFillAfter(true);
        view.setTag(1);
        view.clearAnimation();
        view.setAnimation(scale);
    }

}
