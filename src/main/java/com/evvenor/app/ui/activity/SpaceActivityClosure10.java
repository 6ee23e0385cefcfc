package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.event.ActivityResultHandler;

class SpaceActivityClosure10 implements ActivityResultHandler {
    final SpaceActivity activity;


    SpaceActivityClosure10(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            activity.start = 0;
            activity.hasMore = true;
            activity.resetHead();
        }
    }
}
