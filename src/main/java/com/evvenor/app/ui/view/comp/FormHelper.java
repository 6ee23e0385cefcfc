/*
 * Static factories that build form widgets from their data objects, plus two helpers that edit a
 * LineView's middle area. LineView and LayoutAdapter build their rows and middle items through
 * these calls.
 */
package com.evvenor.app.ui.view.comp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenor.app.utils.comp.MyImageView;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.view.LineViewData;

public class FormHelper {
	public static LineView createLineView(Context context, LineViewData data) {
		LineView line = new LineView(context, data);
		return line;
	}

	public static TextView createTextView(Context context, TextViewData data) {
		return new MyTextView(context, data);
	}

	public static ImageView createImageView(Context context, ImageViewData data) {
		return new MyImageView(context,data);
	}

	/**
	 * Any view that is not a LineView is ignored without error.
	 */
	public static void clearLineViewMiddle(View linecell) {
		if (linecell instanceof LineView) {
			((LineView) linecell).cleanMiddles();
		}
	}

	/**
	 * resetMiddle removes the existing middle children first, so this replaces the middle content
	 * rather than appending to it.
	 */
	public static void setLineViewMiddle(View linecell, Object[] middles) {
		if (linecell instanceof LineView) {
			((LineView) linecell).resetMiddle(middles);
		}
	}
}
