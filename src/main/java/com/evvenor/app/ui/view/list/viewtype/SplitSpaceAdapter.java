/*
 * Produces a blank divider row: a new, empty, full-width LinearLayout 50dp high, ignoring the data
 * and any recycled view.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;

public class SplitSpaceAdapter extends VTypeAdapter {

    /**
     * The clickable flag is passed to VTypeAdapter unchanged; the view built here sets no click
     * handling itself.
     */
    public SplitSpaceAdapter(boolean clickable) {
        super(clickable);
    }

    @Override
    public View getView(Object data, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter adapter) {

        LinearLayout line = new LinearLayout(context);
        line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50)));

        return line;
    }
}
