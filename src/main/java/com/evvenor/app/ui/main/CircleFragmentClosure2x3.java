package com.evvenor.app.ui.main;

import android.content.Context;
import android.view.View;

import com.evvenor.app.service.ActivityService;

class CircleFragmentClosure2x3 implements View.OnClickListener {
    final CircleFragmentClosure2             owner;
    private final Context      context;
    private final Long         activityId;

    CircleFragmentClosure2x3(final CircleFragmentClosure2 owner,
            final Context context,
            final Long activityId) {
        this.owner = owner;
        this.context = context;
        this.activityId = activityId;
    }

    @Override
    public void onClick(View v) {
        ActivityService.openDetailPage(context, activityId, false);
    }
}
