/*
 * Renders each popup option as a new text row from its name, marking the row selected when the
 * name equals the stored selection.
 */
package com.evvenor.app.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

/**
 * Fliter popup list adapter
 */
public class PopupAdapter extends JsonArrayBaseAdapter {

    /**
     * Sets the name that generateConvertView compares; it does not notify the list itself.
     */
    public void setSelName(String selName) {
        mSelName = selName;
    }

    private String mSelName;


    public PopupAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View generateConvertView(JSONObject object, BaseActivity activity, int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A new row is inflated on every call, and the passed convertView is not reused.
        convertView = inflater.inflate(R.layout.layout_a_filter, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        String name = object.getString("name");
        // Uses an exact, case-sensitive match; with no selection set, no row is marked.
        textView.setSelected(name.equals(mSelName));
        textView.setText(name);
        return convertView;
    }

}
