/*
 * Builds a full-width spacer band whose background colour is set after its single child is added.
 * When the model has non-empty text, the child is a 14sp TextView that uses the model's gravity
 * (or bottom gravity by default) and the model's height in dp as a minimum height. Otherwise the
 * child is an empty ImageView, sized by the model height when one is given. The XML constructors
 * leave the model null, so they always produce the empty variant.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;

public class SpaceLineView extends LinearLayout {
    /**
     * Set only by the context-and-model constructor; null for views inflated from XML.
     */
    private SpaceLineViewData model;

    public SpaceLineView(Context context, SpaceLineViewData model) {
        super(context);
        // Must be assigned before init(), because init() reads it to choose which child to build.
        this.model = model;
        init();
    }

    public SpaceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpaceLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (model != null && !TextUtils.isEmpty(model.getTxt())) {
            TextView view = new TextView(getContext());
            view.setTextColor(getResources().getColor(2131099700));
            view.setTextSize(14);
            view.setText(model.getTxt());
            // The 8dp padding goes on both sides, and a 3dp bottom pad keeps bottom-aligned text
            // off the band's lower edge.
            int padding = DensityUtils.dp2px(getContext(), 8);
            view.setPadding(padding, 0, padding, DensityUtils.dp2px(getContext(), 3));
            if (model.getGravity() != null) {
                view.setGravity(model.getGravity());
            } else {
                view.setGravity(Gravity.BOTTOM);
            }
            if (model.getHeight() != null) {
                // Height is in dp and acts only as a minimum, so longer text still makes the band
                // taller.
                view.setMinimumHeight(DensityUtils.dp2px(getContext(), model.getHeight()));
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            ImageView view = new ImageView(getContext());
            // A null model, or one with no height, leaves the image at its natural size, which is
            // the content-wrapped height of an image with no drawable.
            if (model != null && model.getHeight() != null) {
                view.setMinimumHeight(DensityUtils.dp2px(getContext(), model.getHeight().intValue()));
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setBackgroundColor(getResources().getColor(2131099667));
    }
}
