/*
 * Draws a single text row inflated from spliteitemview. When the view is built from XML, its text
 * comes from the first attribute of the SpliteItem styleable.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenor.app.R;

public class SpliteItemView extends FrameLayout {
	private Context mContext;
	private TextView mTextView;

	public SpliteItemView(Context context) {
		super(context);
		// mContext must be set before init, which inflates the layout with it.
		mContext = context;
		init();
	}

	public SpliteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		// init has to run first so that mTextView exists before the attribute text is applied.
		// recycle hands the TypedArray back once it has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpliteItem);
		String text = a.getString(0);
		mTextView.setText(text);
		a.recycle();
	}

	public SpliteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpliteItem);
		String text = a.getString(0);
		mTextView.setText(text);
		a.recycle();
	}

	public void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.spliteitemview, null);
		addView(view);
		mTextView = (TextView) view.findViewById(R.id.splite_item_text);
	}
}
