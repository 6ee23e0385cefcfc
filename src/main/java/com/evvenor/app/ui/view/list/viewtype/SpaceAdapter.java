/*
 * Produces a spacer row with an optional text label and a minimum height in dp, both read from an
 * optional JSONObject.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;

public class SpaceAdapter extends VTypeAdapter {

    public SpaceAdapter() {
        super(false);
    }

    @Override
    public View getView(Object data, int position, View convertView, final ViewGroup parent, final Context context, LayoutAdapter adapter) {

        JSONObject jdata = (JSONObject)data;
        // A null row is replaced by an empty object, so the key checks below work and the defaults
        // apply.
        if (jdata == null) {
            jdata = new JSONObject();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.cell_space, null);

        TextView label = (TextView) convertView.findViewById(R.id.cell_label);
        label.setText(jdata.containsKey("label") ? jdata.getString("label") : "");

        // Height defaults to 10dp; for example, "height": 24 gives 24dp converted to pixels. Only
        // a minimum is set, so the layout's content can make the row taller.
        if (jdata.containsKey("height")) {
            convertView.setMinimumHeight(DensityUtils.dp2px(context, jdata.getIntValue("height")));
        } else {
            convertView.setMinimumHeight(DensityUtils.dp2px(context, 10));
        }

        return convertView;
    }
}
