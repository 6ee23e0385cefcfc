/*
 * A clickable RelativeLayout that inflates an image-and-text layout into itself. Its setters pass
 * the image, text, colour and size to the inner ImageView and TextView. Both constructors end in
 * the inflating one, so the inner views exist before any setter runs.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenor.app.R;

public class ImageTextButton extends RelativeLayout {

	private ImageView imgView;
	private TextView textView;

	public ImageTextButton(Context context) {
		this(context, null);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true places the layout's children under this view, which the findViewById
		// calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.clickable_imagetext, this, true);
		
		imgView = (ImageView) findViewById(R.id.clickable_imagetext_img);
		textView = (TextView) findViewById(R.id.clickable_imagetext_text);
		
		// Clickable and focusable, so the whole compound view takes taps and focus, not only its
		// children.
		setClickable(true);
		setFocusable(true);
	}

	public void setImgResource(int id) {
		imgView.setImageResource(id);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		textView.setTextColor(colors);
	}

	/**
	 * The float goes to TextView.setTextSize, which reads it as scaled sp.
	 */
	public void setTextSize(float size) {
		textView.setTextSize(size);
	}

}
