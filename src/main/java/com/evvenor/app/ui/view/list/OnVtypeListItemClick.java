/*
 * Callback receiving a row's vtype string and item, plus the AdapterView click arguments.
 */
package com.evvenor.app.ui.view.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnVtypeListItemClick
{
    public void execute(String vtype, Object item, AdapterView<?> l, View v, int position, long id);
}
