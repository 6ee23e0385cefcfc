/*
 * A TextView that applies only the non-null fields of a TextViewData, so fields left unset keep
 * their existing values, including on a repeated reset.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvenor.app.utils.comp.vo.TextViewData;

public class MyTextView extends TextView {
    public MyTextView(Context context, TextViewData target) {
        super(context);
        // A null target leaves a plain TextView.
        if (target != null)
            reset(target);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset(TextViewData target) {
        Context context = getContext();
        if (target.getText() != null)
            setText(target.getText());
        if (target.getSize() != null)
            setTextSize(target.getSize());
        if (target.getColor() != null)
            setTextColor(target.getColor());
        // The style is applied after size and colour, so it can override both.
        if (target.getStyle() != null)
            setTextAppearance(context, target.getStyle());
        // The left icon is drawn only for a positive resource id, with the icon padding between
        // icon and text, and the other three sides get no drawable.
        if (target.getLeftIcon() > 0) {
			/* 左侧的图标距离 */
            setCompoundDrawablePadding(target.getIconPadding());
			/* 左侧图标 */
            setCompoundDrawablesWithIntrinsicBounds(target.getLeftIcon(), 0, 0, 0);
        }
        if (target.getTagobj() != null)
            setTag(target.getTagobj());
    }
}
