/*
 * Builds a bottom bar of plain buttons from a JSON array of objects with text, action and
 * textColor keys, each button taking an equal share of the screen width. A thin vertical divider
 * is inserted between neighbouring buttons, so n buttons produce n minus 1 dividers in the host
 * LinearLayout. A click on any button posts that button's action, with its JSON object, through
 * SysEventHelper.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class BottomButtonsAdapter extends VTypeAdapter {
    public BottomButtonsAdapter(boolean isSelfLayout) {
        super(isSelfLayout);
    }

    @Override
    public View getView(Object currItem, int position, View convertView, ViewGroup parent,
            Context context, LayoutAdapter layoutAdapter) {
        JSONArray array = (JSONArray) currItem;
        LayoutInflater inflater = LayoutInflater.from(context);
        View frame = inflater.inflate(R.layout.bottom_button, null);

        LinearLayout sv = (LinearLayout) frame.findViewById(R.id.bottom_button_frame_host);

        int num = array.size();
        // The divider widths are not subtracted: with 3 buttons on a 1080 px screen each button is
        // 360 px, and the two 0.5 dp dividers come on top of that. The array needs at least one
        // entry for this division.
        int itemW = DensityUtils.getScreenWidth(context) / num;
        int itemH = DensityUtils.dp2px(context, 40);

        for (int i = 0; i < num; i++) {
            JSONObject o = array.getJSONObject(i);
            Button button = createTabRadioButton(context, o, i, itemW, itemH);
            sv.addView(button);
            // Skipping the last index puts dividers only between buttons, never at either end.
            if (i != (num - 1)) {
                sv.addView(createLineImageView(context));
            }
        }
        return frame;
    }

    @SuppressLint("NewApi")
    private Button createTabRadioButton(final Context context, final JSONObject object, int id, int w, int h) {
        Resources res = context.getResources();
        Button button = new Button(context);
        // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so these params fit the
        // LinearLayout host.
        button.setLayoutParams(new RadioGroup.LayoutParams(w, h));
        // 设置按钮
        int color = object.getIntValue("textColor");
        button.setTextColor(res.getColor(color <= 0 ? R.color.toptabex_selected_text : color));
        button.setBackgroundResource(R.drawable.base_clear_selector);
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER);
        button.setText(object.getString("text"));
        button.setTag(object.getString("action"));
        button.setId(id);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SysEventHelper.post(context, object.getString("action"), new SysEvent(v, object));
            }
        });

        return button;
    }

    private ImageView createLineImageView(Context context) {
        ImageView line = new ImageView(context);
        // Each divider is 0.5 dp wide and 25 dp tall, shorter than the 40 dp buttons.
        line.setLayoutParams(new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 0.5f), DensityUtils.dp2px(context,
                25)));
        line.setBackgroundColor(context.getResources().getColor(R.color.bottom_btn_split));
        return line;
    }
}
