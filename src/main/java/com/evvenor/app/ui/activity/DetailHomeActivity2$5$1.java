/*
 * Handles the result of the AblumActivity page. When that page returns RESULT_OK (-1), it rewinds
 * the activity's paging to offset 0, marks more data as available and calls resetHead so the page
 * reloads.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.event.ActivityResultHandler;

class DetailHomeActivity2$5$1 implements ActivityResultHandler {
    final DetailHomeActivity2$5 handler;

    DetailHomeActivity2$5$1(DetailHomeActivity2$5 detailHomeActivity2_5) {
        this.handler = detailHomeActivity2_5;
    }

    @Override
    public void execute(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            this.handler.activity.start = 0;
            this.handler.activity.hasMore = true;
            this.handler.activity.resetHead();
        }
    }
}
