/*
 * Zoomable image view built on two matrices. The base matrix fits the drawable centred in the
 * padded content area, and the supplementary matrix holds the user's pinch zoom and drag. Each
 * change goes through applyMatrix, which combines them, pulls the image back so no gap shows at an
 * edge (or centres it when it is smaller than the view), and installs the result. A new drawable
 * or size rebuilds the base matrix and clears the user transform. canScrollHorizontally reports
 * remaining pan room so an enclosing pager can decide whether to take a swipe.
 */
package com.evvenor.app.ui.pic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片，图片初始按控件大小居中显示
 */
public class ImageViewTouch extends ImageView {
	/**
	 * Scale 1 is the fitted size, so the image can never be shrunk below fitting the view.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	/** 图片适应控件大小的矩阵 */
	private Matrix mBaseMatrix;
	/** 用户缩放、拖动的矩阵 */
	private Matrix mSuppMatrix;
	/**
	 * Scratch matrix for base then supplementary, reused to avoid allocating on every touch.
	 */
	private Matrix mDisplayMatrix;
	private RectF mDisplayRect;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;
	/**
	 * Number of fingers at the last anchor; 0 after a gesture ends so the next touch re-anchors.
	 */
	private int mLastPointerCount;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDisplayMatrix = new Matrix();
		mDisplayRect = new RectF();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Example: scale 3.5 with factor 1.5 would give 5.25, which is clamped to 4, so
				// the applied factor is 4 / 3.5, about 1.14.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = target / scale;
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		// At construction the size is 0, so the base matrix stays identity until onSizeChanged.
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时可能已设置图片，此时矩阵尚未创建
		if (mBaseMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/**
	 * 当前缩放倍数(相对初始大小)
	 */
	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Reads only the X scale of the user matrix; this works because only uniform scales and
		// translations are posted to it.
		return values[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		// Clearing the user matrix drops any zoom and pan, so a new image or size always starts
		// fitted.
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Without a drawable, a laid-out size or intrinsic dimensions the base matrix stays
		// identity.
		if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, width, height);
			// Example: a 2000x1000 image in a 1000x1000 area scales by 0.5 and is offset 250 px
			// down.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * 图片当前显示的区域
	 */
	private RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		// Base then user transform, matching the order used when drawing.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDisplayMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * 限制图片不拖出边界，比控件小时居中
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0;
			float dy = 0;
			// A dimension no larger than the view is centred; otherwise a gap at the start or end
			// edge is closed, and when both edges are outside nothing moves.
			if (rect.width() <= width) {
				// Example: a 600 px wide image in a 1000 px view at left 50 gets dx = 200 - 50 =
				// 150.
				dx = (width - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < width) {
				dx = width - rect.right;
			}
			if (rect.height() <= height) {
				dy = (height - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height) {
				dy = height - rect.bottom;
			}
			// The correction goes into the user matrix so later gestures start from the clamped
			// position.
			mSuppMatrix.postTranslate(dx, dy);
			mDisplayMatrix.set(mBaseMatrix);
			mDisplayMatrix.postConcat(mSuppMatrix);
		}
		// Set even without a drawable so the view never keeps a stale matrix.
		setImageMatrix(mDisplayMatrix);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (direction < 0) {
			// The 0.5 px margin absorbs float rounding, so an image resting on its edge reports no
			// room to pan.
			return rect.left < -0.5f;
		}
		return rect.right > width + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first so pinches are tracked alongside panning.
		mScaleDetector.onTouchEvent(event);
		int pointerCount = event.getPointerCount();
		float x = 0;
		float y = 0;
		// Panning follows the centroid of all fingers, so two-finger drags also move the image.
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// Without re-anchoring, adding or lifting a finger would shift the centroid and make the
		// image jump.
		if (pointerCount != mLastPointerCount) {
			// 手指数变化时重新记录起点
			mLastX = x;
			mLastY = y;
			mLastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// At fitted scale the parent may still take the touch, so a pager can swipe between
			// images.
			if (getScale() > MIN_SCALE && getParent() != null) {
				// 放大后由图片自己拖动
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// While a pinch is active the focal point already places the image, so panning is
			// skipped.
			if (!mScaleDetector.isInProgress()) {
				mSuppMatrix.postTranslate(x - mLastX, y - mLastY);
				applyMatrix();
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		}
		// All events are consumed so the view keeps receiving the rest of each gesture.
		return true;
	}
}
