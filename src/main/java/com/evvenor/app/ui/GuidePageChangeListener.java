/*
 * Plays each guide page's entrance animations when the user swipes to it, using the same list of
 * page layouts that GuidePagerAdapter shows. PreviewActivity puts an Integer tag on each page's
 * reserve_icon: 1 if it starts hidden, 2 if it is already shown. onPageSelected fades in only
 * icons not yet tagged 2 and then tags them 2, so a page animates once. Selecting the fourth page
 * also pops in nine icons one after another, starts an endless pulse on the figure and fades in
 * the finish button.
 */
package com.evvenor.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenor.app.R;

import java.util.ArrayList;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    
    /**
     * Shared with GuidePagerAdapter and PreviewActivity; index 3 must be the page holding icon1 to
     * icon9, btn_image and btn_finish.
     */
    private ArrayList<RelativeLayout> layouts;
    
    final PreviewActivity previewActivity;

    public GuidePageChangeListener(PreviewActivity previewActivity,ArrayList layouts) {
    	this.previewActivity = previewActivity;
        this.layouts = layouts;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        View view = layouts.get(position).findViewById(R.id.reserve_icon);
        // Unboxing needs a tag on every reserve_icon, which PreviewActivity sets on all four
        // before paging starts; returning to a page already tagged 2 replays nothing.
        if (((Integer) view.getTag()) != 2) {
            AlphaAnimation fade = new AlphaAnimation(0, 1);
            fade.setDuration(1250);
            fade.setFillAfter(true);
            // Clearing first drops the 10 ms fill-after hide from PreviewActivity, so this fade
            // from 0 to 1 replaces it.
            view.clearAnimation();
            view.setAnimation(fade);
            view.setTag(2);// 用作标记
            // 第四页可以进入应用 特殊加场
            if (position == 3) {

                // 九图标 放大
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon1), 1500);
                // Start offsets climb from 1500 to 3400 ms, so icons appear one at a time in the
                // order 1, 6, 4, 8, 3, 7, 2, 5, 9; e.g. icon9 grows from 3400 to 3950 ms and
                // settles by 4150 ms.
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon6), 1800);
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon4), 2100);
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon8), 2400);
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon3), 2700);
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon7), 2900);
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon2), 3100);
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon5), 3250);
                setZoomToBig((ImageView) layouts.get(position).findViewById(
                        R.id.icon9), 3400);
                // 灵动小人
                ImageView imageMan = (ImageView) layouts.get(position)
                        .findViewById(R.id.btn_image);
                setSmileToBig(imageMan);
                // 可以进入按钮
                View button = layouts.get(position).findViewById(
                        R.id.btn_finish);
                // Offset 1250 plus duration 1250 fades the button in from 1250 to 2500 ms after
                // selection; fillAfter keeps it visible over the filled alpha 0 PreviewActivity
                // gave it.
                AlphaAnimation fadeI = new AlphaAnimation(0, 1);
                fadeI.setDuration(1250);
                fadeI.setFillAfter(true);
                fadeI.setStartOffset(1250);
                button.clearAnimation();
                button.setAnimation(fadeI);
                button.setTag(2);// 用作标记
            }
        }
    }

    /** 小人缩小动画 */
    final void setSmileToBig(final ImageView view) {
        // Scales from 1.2 to 0.8 about the centre in one second; this method and setSmileToSmall
        // each start the other from onAnimationEnd, so the figure pulses in a two-second cycle
        // until its animation is cleared.
        ScaleAnimation smiling = new ScaleAnimation(1.2f, 0.8f, 1.2f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        smiling.setDuration(1000);
        smiling.setFillAfter(true);
        smiling.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setSmileToSmall(view);
            }
        });
        view.setTag(2);
        view.clearAnimation();
        view.setAnimation(smiling);
    }

    /** 小人放大动画 */
    final void setSmileToSmall(final ImageView view) {
        ScaleAnimation smiling = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        smiling.setDuration(1000);
        smiling.setFillAfter(true);
        smiling.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setSmileToBig(view);
            }
        });
        view.setTag(2);
        view.clearAnimation();
        view.setAnimation(smiling);
    }

    /** icon动画小-->大 */
    private void setZoomToBig(final ImageView view, int delay) {
        // Grows from nothing to 120 % about the centre over 550 ms after the given offset, then
        // onAnimationEnd hands off to setZoomToSmall.
        ScaleAnimation scaleTobig = new ScaleAnimation(0, 1.2F, 0, 1.2F,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleTobig.setDuration(550);
        scaleTobig.setFillAfter(true);
        scaleTobig.setStartOffset(delay);
        scaleTobig.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setZoomToSmall(view);
            }
        });
        view.setTag(2);
        view.clearAnimation();
        view.setAnimation(scaleTobig);
    }

    /** icon动画大-->小 */
    final void setZoomToSmall(ImageView view) {
        // Settles from 120 % to normal size in 200 ms; no fillAfter is needed because the view's
        // untransformed scale equals the end scale.
        ScaleAnimation scaleToSmall = new ScaleAnimation(1.2F, 1F, 1.2F, 1F,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleToSmall.setDuration(200);
        view.setTag(2);
        view.clearAnimation();
        view.setAnimation(scaleToSmall);
    }

}
