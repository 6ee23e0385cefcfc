package com.evvenor.app.ui.main;

import com.evvenor.app.ui.main.circle.MyCircleActivity;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.view.ViewHelper;

class CircleFragmentClosure6 implements SysEventHandler {
    final CircleFragment outer;

    public boolean onMessage(SysEvent event) {
        ViewHelper.openPage(outer.mActivity, MyCircleActivity.class);
        return false;
    }

    CircleFragmentClosure6(CircleFragment fragment) {
        this.outer = fragment;
    }
}
