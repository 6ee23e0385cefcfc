/*
 * Image view for the title bar back button. When no drawable is set, it draws a left-pointing
 * chevron in dark gray 2dp strokes, sized to the view.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 标题栏的返回按钮：没有设置图片时画一个向左的箭头（点击由页面处理）
 */
public class BackButton extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BackButton(Context context) {
		this(context, null);
	}

	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mPaint.setColor(0xff333333);
		setContentDescription("返回");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null) {
			float w = getWidth();
			float h = getHeight();
			// The arrow is a quarter of the smaller side. Example: a 48x48 view gives size 12, so
			// the lines run from (30,12) to (18,24) and on to (30,36).
			float size = Math.min(w, h) / 4;
			canvas.drawLine(w / 2 + size / 2, h / 2 - size, w / 2 - size / 2, h / 2, mPaint);
			canvas.drawLine(w / 2 - size / 2, h / 2, w / 2 + size / 2, h / 2 + size, mPaint);
		}
	}
}
