/*
 * A Button styled from a CommonButtonData model. showType picks the background and the default
 * text size and colour, and any text size or colour in the model overrides those defaults. A click
 * posts the model's action through SysEventHelper, debounced to one event per 500 ms. Disabling
 * the button greys its text, and enabling it restores the computed colour.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class MyButton extends Button implements View.OnClickListener {
    /**
     * Time of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private long lastclick = 0;
    private CommonButtonData model;

    public MyButton(Context context, CommonButtonData model) {
        super(context);
        init(model);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(new CommonButtonData());
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(new CommonButtonData());
    }

    private void init(CommonButtonData model) {
        this.model = model;
        //设置背景
        if (model.getShowType().equals(1)) {
            setBackgroundResource(2130837616);
        } else if (model.getShowType().equals(2)) {
            setBackgroundResource(2130837618);
        } else {
            setBackgroundResource(2130837619);
        }
        //设置padding 3dp
        int padding = DensityUtils.dp2px(getContext(), 3);
        setPadding(padding, padding, padding, padding);
        // The width is given in dp and converted to pixels.
        if (model.getWidth() != null) {
            setWidth(DensityUtils.dp2px(getContext(), model.getWidth()));
        }
        //default font color ,font size
        setTextSize(getMyTextSize());
        setTextColor(getMyTextColor());
        if (this.model != null && this.model.getText() != null) {
            setText(this.model.getText());
        }

        // A click listener is only set when there is an action, so without one a click posts
        // nothing.
        if (this.model.getAction() != null) {
            setOnClickListener(this);
        }
    }

    private int getMyTextSize() {
        Integer font_size = null;
        // Types 1 and 2 default to 18 and other types to 16, and any text size in the model wins;
        // setTextSize(float) reads the value in sp.
        if (model.getShowType().equals(1)) {
            font_size = 18;
        } else if (model.getShowType().equals(2)) {
            font_size = 18;
        } else {
            font_size = 16;
        }
        if (model.getTextSize() != null) {
            font_size = model.getTextSize();
        }
        return font_size;
    }

    public int getMyTextColor() {
        //默认字体颜色
        Integer font_color = getResources().getColor(android.R.color.white);
        if (this.model.getShowType().equals(1)) {

        } else if (model.getShowType().equals(2)) {
            font_color = getResources().getColor(2131099707);
        } else {
            font_color = getResources().getColor(android.R.color.white);
        }
        if (this.model.getTextColor() != null) {
            font_color = this.model.getTextColor();
        }
        return font_color;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling recomputes the model colour, so a disabled button returns to its styled colour
        // instead of staying grey.
        if (enabled) {
            setTextColor(getMyTextColor());
        } else {
            setTextColor(0xFFD8D8D8);
        }
    }

    @Override
    public void onClick(View v) {
        long t = System.currentTimeMillis();
        // For example, clicks at 1000 and 1400 ms post one event, and a further click at 1600 ms
        // posts another.
        if ((t - lastclick) >= 500) {
            lastclick = t;
            // Any exception thrown while posting is shown as an error message instead of being
            // propagated.
            try {
                SysEventHelper.post(getContext(), model.getAction(),
                        new SysEvent(v, model));
            } catch (Exception e) {
                ViewHelper.showError(getContext(), e.getMessage());
            }
        }
    }
}
