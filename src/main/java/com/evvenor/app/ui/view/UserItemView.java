/*
 * Compound view that inflates a fixed item layout into itself and, when XML attributes are
 * present, fills the label text, label color and icon from the UserItem styleable. All three
 * constructors funnel into the same setup, so an instance built in code gets the layout but no
 * attribute-driven content.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenor.app.R;

public class UserItemView extends LinearLayout {

	public UserItemView(Context context) {
		super(context);
		this.initComponent(context, null);
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initComponent(context, attrs);
	}

	public UserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initComponent(context, attrs);
	}

	private void initComponent(Context context, AttributeSet attrs) {
		this.isInEditMode();
		// attachToRoot true makes this view the parent, so the findViewById calls below search
		// inside the inflated layout.
		LayoutInflater.from(context).inflate(R.layout.user_item_layout, this, true);
		TextView tv = (TextView) this.findViewById(R.id.tv_box_name);
		ImageView icon = (ImageView) this.findViewById(R.id.boximg);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.UserItem);
			// attribute indices: 0 label, 1 src, 2 label color
			String text = a.getString(0);
			int srcid = a.getResourceId(1, 0);
			// The default of 0 is a fully transparent ARGB color, so an unset label color leaves
			// the text invisible.
			int labelcolor = a.getColor(2,0);
			tv.setText(text);
			tv.setTextColor(labelcolor);
			// getResourceId returns 0 when src is absent, so the icon is set to GONE and takes no
			// space rather than showing empty.
			if (srcid>0){
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(srcid);
			}else{
				icon.setVisibility(View.GONE);
			}
		}
		
	}

}
