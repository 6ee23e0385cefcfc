/*
 * Extends ScrollView with a title bar that appears once the scroll offset passes a threshold, and
 * a header that grows while the view is pulled down at the top. setPostionToShowTitleBar inserts
 * the colored bar behind the given top bar and converts the threshold to pixels. onScrollChanged
 * then compares each new offset with that threshold and animates the bar. onTouchEvent measures
 * the downward drag from the touch-down point while scrollY is 0 and passes it to setZoom; on
 * release an ObjectAnimator brings the zoom back to 0. While zooming, the scroll position is
 * forced back to the top. titleBarTopMargin tracks the bar as hidden, shown or sliding.
 */
package com.evvenor.app.ui.view.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MJScrollView extends ScrollView implements MJScrollInterface {
    private RelativeLayout titleBar;
    /**
     * Threshold in pixels. -1 means no threshold is set, and the bar logic in onScrollChanged then
     * stays idle.
     */
    private float titlePositionToShow;
    private MJScrollInterface.TitleBarInterface titleBarInterface;
    /**
     * Holds -height while the bar is hidden, +height while it is shown, and -1 during a slide, so
     * each slide starts only from a settled state.
     */
    private int titleBarTopMargin;

    private View dragToZoomView;
    private MJScrollInterface.ZoomingInterface zoomingInterface;
    private ObjectAnimator zoomOA;
    private int originalZoomWidth;
    private int originalZoomHeight;
    /**
     * A value of 0 is treated as "no start point recorded".
     */
    private float touchDownY;
    /**
     * While this is true, touch events are withheld from ScrollView and onScrollChanged pins the
     * content at the top.
     */
    private boolean zooming;

    public MJScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public MJScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MJScrollView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
        titlePositionToShow = -1f;

        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (titleBar != null) {

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();

            // titleBarTopMargin is -1 while an animation is running
            if (t >= titlePositionToShow && titlePositionToShow != -1f && titleBarTopMargin == -params.height) {
                // Blocks repeated triggers from later scroll events until the end callback records
                // the final state.
                titleBarTopMargin = -1;
                TranslateAnimation animation = new TranslateAnimation(0, 0, -params.height, params.height);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleBarTopMargin = params.height;
                        if (MJScrollView.this.titleBarInterface != null) {
                            MJScrollView.this.titleBarInterface.show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Replaces any animation still attached to the bar.
                titleBar.clearAnimation();
                titleBar.setAnimation(animation);
            } else if (t < titlePositionToShow && titlePositionToShow != -1f && titleBarTopMargin == params.height) {
                titleBarTopMargin = -1;
                TranslateAnimation animation = new TranslateAnimation(0, 0, params.height, -params.height);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleBarTopMargin = -params.height;
                        if (MJScrollView.this.titleBarInterface != null) {
                            MJScrollView.this.titleBarInterface.hide();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                titleBar.clearAnimation();
                titleBar.setAnimation(animation);
            }
        }

        // Keep the content pinned to the top while zooming
        if (dragToZoomView != null && zooming) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean eventConsumed = false;

        if (dragToZoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = ev.getY();

                    // The zoom can only begin when the content is scrolled fully to the top.
                    if (getScrollY() == 0 && zoomingInterface != null) {
                        zoomingInterface.zoomStart();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (zooming) {
                        zooming = false;

                        // A return animation that is still running is not restarted.
                        if (zoomOA == null || !zoomOA.isRunning()) {
                            float newY = ev.getY();
                            float move = newY - touchDownY;

                            // Animates the "zoom" property back to 0 through setZoom
                            zoomOA = ObjectAnimator.ofInt(this, new Property<MJScrollView, Integer>(Integer.class, "zoom") {
                                @Override
                                public Integer get(MJScrollView object) {
                                    return 0;
                                }

                                @Override
                                public void set(MJScrollView object, Integer value) {
                                    object.setZoom(value);
                                }
                            }, (int) move, 0);
                            zoomOA.setDuration(200);
                            zoomOA.start();
                        }

                        // zoomEnd fires at release, while the header may still be animating back.
                        if (zoomingInterface != null) {
                            zoomingInterface.zoomEnd();
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // If the down event was missed, the first move becomes the baseline for the
                    // drag.
                    if (touchDownY == 0) {
                        touchDownY = ev.getY();
                    }

                    if (getScrollY() == 0) {
                        // Unlike the list variant, zoomStart is called on every move at the top,
                        // so it can fire many times in one gesture.
                        if (zoomingInterface != null) {
                            zoomingInterface.zoomStart();
                        }

                        float newY = ev.getY();
                        // For example, a press at y=100 moved to y=160 gives move 60 and calls
                        // setZoom(60); upward moves leave the header alone.
                        float move = newY - touchDownY;

                        if (move > 0 && dragToZoomView != null) {
                            zooming = true;
                            setZoom((int) move);
                        }
                    }
                    break;
            }
        }

        // Only a gesture that is not zooming reaches ScrollView, so the content does not scroll
        // during the pull.
        if (!zooming) {
            return super.onTouchEvent(ev);
        }

        return eventConsumed;
    }

    /**
     * Adds 65% of the drag to the width and keeps the aspect ratio, shifting left by half the
     * added width to stay centered. Example: 1080x600 with zoom 80 becomes 1132x628 with
     * leftMargin -26. Negative values are ignored. The header's parent must use
     * LinearLayout.LayoutParams.
     */
    private void setZoom(int zoom) {
        if (zoom >= 0) {
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) dragToZoomView.getLayoutParams();
            param1.width = originalZoomWidth + (int) (((double) zoom) * 0.65d);
            param1.height = (int) ((float) param1.width / ((float) originalZoomWidth) * (float) originalZoomHeight);
            param1.leftMargin = -(int) (((double) zoom) * 0.65d / 2);
            dragToZoomView.setLayoutParams(param1);
        }
    }

    @Override
    public void setPostionToShowTitleBar(final RelativeLayout topBar, final int backgroundColor, final String title, final int titleColor, float topPosition, MJScrollInterface.TitleBarInterface titleBarInterface) {
        topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.titleBarInterface = titleBarInterface;
        // Waits for layout so that topBar.getHeight() is known, then detaches itself so the bar is
        // inserted once per call.
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                titleBar = new RelativeLayout(getContext());
                titleBar.setBackgroundColor(getResources().getColor(backgroundColor));

                ViewGroup viewGroup = (ViewGroup) topBar.getParent();
                // Inserted at the top bar's index, so it is drawn beneath the top bar.
                viewGroup.addView(titleBar, viewGroup.indexOfChild(topBar));

                if (title != null) {
                    TextView titleView = new TextView(getContext());
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    titleView.setTextColor(getResources().getColor(titleColor));
                    titleView.setTextSize(18);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setLayoutParams(param1);
                    titleView.setText(title);
                    titleBar.addView(titleView);
                }

                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        topBar.getHeight());
                // A negative top margin equal to its height starts the bar just above view, which
                // matches the hidden state recorded below.
                param2.topMargin = -topBar.getHeight();
                param2.leftMargin = 0;
                param2.rightMargin = 0;
                titleBar.setLayoutParams(param2);

                titleBarTopMargin = -topBar.getHeight();
            }
        });

        float density = getResources().getDisplayMetrics().density;
        // The threshold is set right away, but onScrollChanged does nothing until the layout
        // callback has created titleBar.
        titlePositionToShow = topPosition * density;
    }

    @Override
    public void setDragToZoomView(final View dragToZoomView, MJScrollInterface.ZoomingInterface zoomingInterface) {
        this.dragToZoomView = dragToZoomView;
        this.zoomingInterface = zoomingInterface;

        // Records the header's natural size after its first layout; setZoom scales from this base.
        dragToZoomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dragToZoomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                originalZoomWidth = dragToZoomView.getWidth();
                originalZoomHeight = dragToZoomView.getHeight();
            }
        });
    }
}
