/*
 * Builds a row of equal-width tab radio buttons from a JSON array of objects with text and action
 * keys. getView splits the screen width evenly over the entries and adds one button per entry to
 * the RadioGroup in avgtab, so the group keeps only one tab checked. Each button posts its action
 * as an event when clicked, and the first one starts checked.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class AvgTabAdapter extends VTypeAdapter {
    public AvgTabAdapter(boolean isSelfLayout) {
        super(isSelfLayout);
    }

    @Override
    public View getView(Object currItem, int position, View convertView, ViewGroup parent,
            Context context, LayoutAdapter layoutAdapter) {
        JSONArray array = (JSONArray) currItem;
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout subView = (LinearLayout) inflater.inflate(R.layout.avgtab, null);
        RadioGroup group = (RadioGroup) subView.findViewById(R.id.avgtab_radiogroup_frame);
        int num = array.size();
        // This is integer division: a 1080 px screen with 4 tabs gives 270 px each, and with 7
        // tabs gives 154 px each with 2 px left over. The array needs at least one entry, or this
        // divides by zero.
        int itemW = DensityUtils.getScreenWidth(context) / num;
        int itemH = DensityUtils.dp2px(context, 40);

        for (int i = 0; i < num; i++) {
            JSONObject o = array.getJSONObject(i);
            RadioButton radio = createTabRadioButton(context, o, i, itemW, itemH);
            group.addView(radio);
        }
        return subView;
    }

    private RadioButton createTabRadioButton(final Context context, final JSONObject object, int id,
            int w, int h) {
        Resources res = context.getResources();
        RadioButton radio = new RadioButton(context);
        radio.setLayoutParams(new RadioGroup.LayoutParams(w, h));
        // 设置按钮
        radio.setTextColor(res.getColorStateList(R.color.toptabex_selected_text));
        // A transparent button drawable hides the radio circle, so only the selector background
        // shows which tab is checked.
        radio.setButtonDrawable(res.getDrawable(android.R.color.transparent));
        radio.setBackgroundResource(R.drawable.toptab_ex_selector);
        radio.setTextSize(14);
        radio.setGravity(Gravity.CENTER);
        radio.setText(object.getString("text"));
        radio.setTag(object.getString("action"));
        // The id is the array index, which is how the first tab is recognised below.
        radio.setId(id);

        radio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action read from the JSON names the event, and the whole object travels as
                // its payload; the same string is also stored as the tag.
                SysEventHelper.post(context, object.getString("action"), new SysEvent(v, object));
            }
        });

        // Index 0 is checked while it is created, so the group starts with the first tab selected.
        if (id == 0) {
            radio.setChecked(true);
        }
        return radio;
    }
}
