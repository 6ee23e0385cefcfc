/*
 * Receives the result of the AskingActivity page opened by AskingClickListener. Only when that
 * page ends with RESULT_OK (-1) does it reload the detail screen from its first page.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.event.ActivityResultHandler;

class AskingResultHandler implements ActivityResultHandler {
    final AskingClickListener listener;

    AskingResultHandler(AskingClickListener askingclicklistener)
    {
        super();
        listener = askingclicklistener;
    }

    public void execute(Context context, int i, int j, Intent intent)
    {
        // Any other result code, such as a cancel, leaves the screen as it is.
        if(j == -1)
        {
            listener.activity.start = 0;
            listener.activity.hasMore = true;
            listener.activity.resetHead();
        }
    }
}
