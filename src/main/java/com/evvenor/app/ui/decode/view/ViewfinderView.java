/*
 * Scan overlay that dims everything outside a centred square whose side is three fifths of the
 * shorter view edge.
 */
package com.evvenor.app.ui.decode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：中间方框以外加半透明遮罩
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 0x60 on black gives a translucent dark mask.
		paint.setColor(Color.parseColor("#60000000"));
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: in a 1080x1920 view, side = 648 and the frame is left 216, top 636, right 864,
		// bottom 1284.
		int side = Math.min(width, height) * 3 / 5;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		// Four bands: a full-width band on top, bands left and right of the frame, and a
		// full-width band below, leaving the square clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
	}

	/**
	 * Only schedules a redraw, since the frame depends only on the view size.
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
