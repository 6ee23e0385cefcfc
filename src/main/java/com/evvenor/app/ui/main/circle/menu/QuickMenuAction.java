/*
 * A PopupWindow subclass whose constructor only stores the given Context in mContext.
 */
package com.evvenor.app.ui.main.circle.menu;

import android.content.Context;
import android.widget.PopupWindow;

public class QuickMenuAction extends PopupWindow {
    
    private Context mContext;

    public QuickMenuAction(Context mContext) {
        this.mContext = mContext;
    }
    
}
