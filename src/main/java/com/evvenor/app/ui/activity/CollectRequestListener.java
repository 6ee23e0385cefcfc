/*
 * Finishes a collect toggle by swapping the icon image and flipping the host's collect flag. The
 * response data itself is never read.
 */
package com.evvenor.app.ui.activity;

import android.widget.ImageView;

import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class CollectRequestListener extends RequestListener {
    final CollectClickListener listener;
    private final ImageView icon;

    CollectRequestListener(CollectClickListener collectclicklistener, ImageView imageview)
    {
        super();
        listener = collectclicklistener;
        icon = imageview;
    }

    public void execute(TaskData taskdata)
    {
        // The image is picked from the flag's value before the flip: false gets the first
        // drawable, true gets the second.
        if(!listener.activity.collect)
            icon.setImageResource(0x7f02001e);
        else
            icon.setImageResource(0x7f02001f);
        // Flipped only after the icon is set, so the next tap again reads the state the icon now
        // shows.
        listener.activity.collect = !listener.activity.collect;
    }
}
