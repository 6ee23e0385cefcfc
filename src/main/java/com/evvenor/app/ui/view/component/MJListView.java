/*
 * Extends ListView with pull-down zoom of a header view and a title bar that slides in once the
 * list scrolls past its first row. setDragToZoomView stores the header and measures its size after
 * layout. onTouchEvent tracks the vertical drag from the touch-down point while the header's top
 * lines up with the list's top, and setZoom enlarges the header by that distance. On release an
 * ObjectAnimator drives setZoom back to 0. setPostionToShowTitleBar inserts a colored bar behind
 * the given top bar, and a scroll listener animates it in or out. titleBarTopMargin is shared
 * between these steps as a three-state flag.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MJListView extends ListView implements MJScrollInterface {
    private RelativeLayout titleBar;
    /**
     * topPosition converted to pixels; -1 until setPostionToShowTitleBar runs.
     */
    private float titlePositionToShow;
    private MJScrollInterface.TitleBarInterface titleBarInterface;
    /**
     * Holds -height while the bar is hidden, +height while it is shown, and -1 during a slide.
     */
    private int titleBarTopMargin;

    private View dragToZoomView;
    private MJScrollInterface.ZoomingInterface zoomingInterface;
    private ObjectAnimator zoomOA;
    /**
     * Measured after the header's first layout and 0 before that; setZoom scales from these two
     * values.
     */
    private int originalZoomWidth;
    private int originalZoomHeight;
    /**
     * A value of 0 is treated as "no start point recorded".
     */
    private float touchDownY;
    /**
     * Set once a downward drag has begun enlarging the header; while it is true, the list's own
     * touch handling is skipped.
     */
    private boolean zooming;

    public MJListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public MJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MJListView(Context context) {
        super(context);
        setup();
    }

    public MJListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setup();
    }

    private void setup() {
        // Turns off the edge glow and overscroll, so a pull past the top only drives the zoom.
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        titlePositionToShow = -1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean eventConsumed = false;

        if (dragToZoomView != null) {
            // The window Y positions are compared: when they are equal, the header sits at the
            // list's top edge and zooming may start.
            int[] coor1 = new int[2];
            int[] coor2 = new int[2];
            dragToZoomView.getLocationInWindow(coor1);
            getLocationInWindow(coor2);

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = ev.getY();

                    // zoomStart is not repeated while a zoom is already in progress.
                    if (dragToZoomView != null && coor1[1] == coor2[1] && !zooming && zoomingInterface != null) {
                        zoomingInterface.zoomStart();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // If the down event was not seen here, the first move becomes the baseline, so
                    // the drag measures from that point.
                    if (touchDownY == 0) {
                        touchDownY = ev.getY();
                    }

                    if (dragToZoomView != null && coor1[1] == coor2[1]) {
                        float newY = ev.getY();
                        // For example, a press at y=100 moved to y=180 gives move 80 and calls
                        // setZoom(80); upward moves are ignored.
                        float move = newY - touchDownY;

                        // 大于0表示下拉
                        if (move > 0 && dragToZoomView != null) {
                            zooming = true;
                            setZoom((int) move);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (dragToZoomView != null && zooming) {
                        zooming = false;

                        // A return animation that is still running is not restarted.
                        if (zoomOA == null || !zoomOA.isRunning()) {
                            float newY = ev.getY();
                            float move = newY - touchDownY;

                            // Animates the "zoom" property back to 0 through setZoom
                            zoomOA = ObjectAnimator.ofInt(this, new Property<MJListView, Integer>(Integer.class, "zoom") {
                                @Override
                                public Integer get(MJListView view) {
                                    return 0;
                                }

                                @Override
                                public void set(MJListView view, Integer value) {
                                    view.setZoom(value);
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
            }

            // A zooming gesture is withheld from ListView, so the list does not scroll during the
            // pull.
            if (zooming) {
                eventConsumed = true;
            }
        }

        if (!eventConsumed) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    /**
     * Grows the header by 65% of the drag and keeps its aspect ratio, shifting it left by half the
     * extra width so it grows evenly on both sides. Example: width 1080, height 600, zoom 80 gives
     * width 1132, height 628, leftMargin -26. Negative values are ignored. The header's parent
     * must use LinearLayout.LayoutParams.
     */
    private void setZoom(int zoom) {
        if (zoom >= 0) {
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) dragToZoomView.getLayoutParams();
            param1.width = originalZoomWidth + (int) (((double) zoom) * 0.65d);
            param1.height = (int) ((float) param1.width / ((float) originalZoomWidth) * (float) originalZoomHeight);
            param1.leftMargin = -(int) (((double) zoom) * 0.65d / 2);
            dragToZoomView.setLayoutParams(param1);
            // Lays out the list again so the rows below follow the header's new size.
            requestLayout();
        }
    }

    @Override
    public void setPostionToShowTitleBar(final RelativeLayout topBar, final int backgroundColor, final String title, final int titleColor, float topPosition, MJScrollInterface.TitleBarInterface titleBarInterface) {
        // The supplied top bar turns transparent; the colored background comes from the inserted
        // titleBar instead.
        topBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.titleBarInterface = titleBarInterface;

        // Waits for layout so that topBar.getHeight() is known, then removes itself so the bar is
        // inserted once per call.
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                titleBar = new RelativeLayout(getContext());
                titleBar.setBackgroundColor(getResources().getColor(backgroundColor));

                ViewGroup viewGroup = (ViewGroup) topBar.getParent();
                // Added at the top bar's index, so the new bar is drawn before the top bar,
                // beneath it.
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
                // A top margin of minus its own height places the bar just above the top bar's
                // area, out of view.
                param2.topMargin = -topBar.getHeight();
                param2.leftMargin = 0;
                param2.rightMargin = 0;
                titleBar.setLayoutParams(param2);

                titleBarTopMargin = -topBar.getHeight();
            }
        });

        float density = getResources().getDisplayMetrics().density;
        // For example, 50 dp on a density-3 screen gives 150 px.
        titlePositionToShow = topPosition * density;

        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (titleBar != null) {
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();

                    // titleBarTopMargin is -1 while an animation is running
                    if (firstVisibleItem == 0 && titleBarTopMargin == params.height) {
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
                                if (MJListView.this.titleBarInterface != null) {
                                    MJListView.this.titleBarInterface.hide();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Replaces any animation still attached to the bar.
                        titleBar.clearAnimation();
                        titleBar.setAnimation(animation);
                    } else if (firstVisibleItem > 0 && titleBarTopMargin == -params.height) {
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
                                if (MJListView.this.titleBarInterface != null) {
                                    MJListView.this.titleBarInterface.show();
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
            }
        });
    }

    @Override
    public void setDragToZoomView(final View dragToZoomView, ZoomingInterface zoomingInterface) {
        this.dragToZoomView = dragToZoomView;
        this.zoomingInterface = zoomingInterface;

        // Captures the header's natural size once, after its first layout, as the base for every
        // zoom step.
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
