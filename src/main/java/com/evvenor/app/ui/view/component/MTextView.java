/*
 * A TextView that uses the font loaded from fonts/HYQiHei-45S.otf in the app assets. Each
 * constructor applies this font after super, so it replaces any typeface set in XML.
 */
package com.evvenor.app.ui.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTextView extends TextView {

	public MTextView(Context context) {
		super(context);
		initComponent(context);
	}
	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
	}
	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent(context);
	}
	/**
	 * A new Typeface is created from assets for every instance; if the file is missing,
	 * createFromAsset throws.
	 */
	private void initComponent(Context context){
	    Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HYQiHei-45S.otf");
		this.setTypeface(typeFace);
	}

}
