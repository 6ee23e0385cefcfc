/*
 * A Button that uses the font loaded from fonts/HYQiHei-45S.otf in the app assets. Each
 * constructor sets this font after super, so it replaces any typeface set in XML.
 */
package com.evvenor.app.ui.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MButton extends Button {

	public MButton(Context context) {
		super(context);
		initComponent(context);
	}
	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
	}
	public MButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent(context);
	}
	/**
	 * Loads the typeface from assets each time a view is built; if the asset is missing,
	 * createFromAsset throws.
	 */
	private void initComponent(Context context){
	    Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HYQiHei-45S.otf");

		this.setTypeface(typeFace);
	}

}
