/*
 * Draws a thin horizontal divider line as a coloured ImageView. The int constructor styles it
 * fully: colour, 1-pixel height, full width and an optional left indent given in dp. The XML
 * constructors apply none of this styling.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenor.app.utils.DensityUtils;

public class SpliteLine extends ImageView {

    public SpliteLine(Context context, int padding) {
        super(context);
        setBackgroundColor(getResources().getColor(2131099674));
        setMinimumHeight(1);
        // A zero or negative value leaves the line unindented.
        if (padding > 0) {
            setPadding(DensityUtils.dp2px(getContext(), padding), 0, 0, 0);
        }

        // The height here is a raw 1 pixel, not 1dp, so the line stays one pixel thick on every
        // screen density.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public SpliteLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpliteLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
