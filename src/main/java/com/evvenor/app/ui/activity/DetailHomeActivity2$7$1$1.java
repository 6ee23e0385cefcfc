/*
 * Success callback for removing a subject. It resets paging to offset 0, marks more data as
 * available and calls onLoadMore so the list reloads from its first page.
 */
package com.evvenor.app.ui.activity;

import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

class DetailHomeActivity2$7$1$1 extends RequestListener {
    final DetailHomeActivity2$7$1 listener;

    DetailHomeActivity2$7$1$1(DetailHomeActivity2$7$1 detailHomeActivity2_7_1) {
        this.listener = detailHomeActivity2_7_1;
    }

    @Override
    public void execute(TaskData data) {
        this.listener.handler.activity.start = 0;
        this.listener.handler.activity.hasMore = true;
        this.listener.handler.activity.onLoadMore();
    }
}
