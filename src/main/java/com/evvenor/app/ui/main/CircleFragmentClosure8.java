package com.evvenor.app.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvenor.app.ui.activity.CreateActivityAblum;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.view.ViewHelper;

class CircleFragmentClosure8 implements SysEventHandler {
    final CircleFragment outer;

    public boolean onMessage(SysEvent event) {
        ViewHelper.openPage(outer.mActivity, CreateActivityAblum.class, 1, null, null, new ActivityResultHandler() {
            public void execute(Context _context, int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    outer.onRefresh();
                }
            }
        });
        return false;
    }

    CircleFragmentClosure8(CircleFragment fragment) {
        this.outer = fragment;
    }
}
