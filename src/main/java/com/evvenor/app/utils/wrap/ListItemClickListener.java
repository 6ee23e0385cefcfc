/*
 * Callback for a tapped list item, receiving its data item and the usual AdapterView click
 * arguments.
 */
package com.evvenor.app.utils.wrap;

import android.view.View;
import android.widget.AdapterView;

import com.evvenor.app.ui.view.comp.DataItem;

public interface ListItemClickListener {
    public void click(DataItem obj, AdapterView<?> parent, View view, int position, long id);
}
