/* Stand-in for the support library's SwipeRefreshLayout (support-v4 r21 and later, served only by Google's repository; r7 from Maven Central has none): a container for one scrolling child. Pulling the child down from its top past a threshold shows a spinning arc and calls OnRefreshListener.onRefresh(); setRefreshing(false) hides the arc again. */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Intercepts touches once a downward move passes the touch slop while the layout is enabled, not
 * refreshing and its first child is at its top; onTouchEvent then tracks the pull, and
 * dispatchDraw draws the arc over the children, turning it 12 degrees a frame while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int TRIGGER_DP = 64;
	private static final int RADIUS_DP = 10;

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY;
	private float mPull;
	private int mRotation;
	private final int mTouchSlop;
	private final float mDensity;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArc = new RectF();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * mDensity);
		mPaint.setColor(0xff000000);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Only the first colour is used here; the support library cycles its spinner through all the
	 * given colours.
	 */
	public void setColorSchemeColors(int... colors) {
		if (colors.length > 0) {
			mPaint.setColor(colors[0]);
			invalidate();
		}
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	private boolean canChildScrollUp() {
		return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
	}

	private boolean canPull() {
		return isEnabled() && !mRefreshing && !canChildScrollUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (canPull() && ev.getY() - mDownY > mTouchSlop) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing) {
				mPull = Math.max(0, ev.getY() - mDownY - mTouchSlop);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean trigger = !mRefreshing && mPull > TRIGGER_DP * mDensity;
			mPull = 0;
			mBeingDragged = false;
			invalidate();
			if (trigger) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			mBeingDragged = false;
			invalidate();
			return true;
		}
		return true;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		// 列表开始滚动时会要求父控件不再拦截，列表在顶部时仍需接收下拉手势
		if (getChildCount() > 0 && getChildAt(0) instanceof AbsListView) {
			return;
		}
		super.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mRefreshing && mPull <= 0) {
			return;
		}
		float trigger = TRIGGER_DP * mDensity;
		float radius = RADIUS_DP * mDensity;
		float cy = mRefreshing ? trigger / 2 : Math.min(mPull, trigger) / 2;
		float cx = getWidth() / 2f;
		mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float sweep = mRefreshing ? 270 : 270 * Math.min(mPull / trigger, 1f);
		canvas.drawArc(mArc, mRotation, sweep, false, mPaint);
		if (mRefreshing) {
			mRotation = (mRotation + 12) % 360;
			postInvalidateOnAnimation();
		}
	}
}
