/*
 * Animation view that drops copies of one bitmap down the screen. setBitmapRes must be called
 * first, because addFlakes does nothing without a bitmap. addFlakes creates flakes spread across
 * the screen width and restarts the frame clock. Each onDraw moves every flake by its speed times
 * the elapsed seconds, wraps flakes that passed the bottom back above the top, and invalidates so
 * drawing repeats every frame.
 */
package com.evvenor.app.ui.chat.flake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到红包、鲜花时飘落的动画
 */
public class FlakeView extends View {

	private Bitmap mBitmap;
	private final List<Flake> mFlakes = new ArrayList<Flake>();
	private long mPrevTime;

	public FlakeView(Context context) {
		super(context);
	}

	public void setBitmapRes(int resId) {
		mBitmap = BitmapFactory.decodeResource(getResources(), resId);
	}

	public void addFlakes(int quantity) {
		if (mBitmap == null)
			return;
		for (int i = 0; i < quantity; i++) {
			mFlakes.add(Flake.createFlake(getResources().getDisplayMetrics().widthPixels, mBitmap, getContext()));
		}
		// The clock restarts here so the first frame measures time from when the flakes were
		// added.
		mPrevTime = System.currentTimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = System.currentTimeMillis();
		// Example: 50 ms since the last frame gives 0.05 s, so a flake with speed 200 moves down
		// 10 px.
		float secs = (now - mPrevTime) / 1000f;
		mPrevTime = now;
		for (Flake flake : mFlakes) {
			flake.y += flake.speed * secs;
			if (flake.y > getHeight()) {
				// Placing the flake one full height above the top edge lets it slide in from
				// outside the view.
				flake.y = 0 - flake.height;
			}
			canvas.drawBitmap(flake.bitmap, flake.x, flake.y, null);
		}
		// Requesting another draw at once keeps the animation running for as long as the view is
		// attached.
		invalidate();
	}
}
