/*
 * On a tap, sends the collect action for the current activity id without the progress indicator.
 * It passes the icon on so CollectRequestListener can swap it when the call returns.
 */
package com.evvenor.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.evvenor.app.utils.net.InvokeConfig;

class CollectClickListener implements android.view.View.OnClickListener {
    final DetailHomeActivity2 activity;
    private final ImageView icon;

    CollectClickListener(DetailHomeActivity2 detailhomeactivity2, ImageView imageview)
    {
        super();
        activity = detailhomeactivity2;
        icon = imageview;
    }

    public void onClick(View view)
    {
        activity.mRequestTask.invoke("ActivityAction.doCollectActivity", Long.valueOf(activity.activityId), new CollectRequestListener(this, icon), (new InvokeConfig()).setShowProcessFlag(false));
    }
}
