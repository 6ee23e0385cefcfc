package com.evvenor.app.ui.main;

import android.view.View;

import com.evvenor.app.service.ActivityService;

class CircleFragmentClosure2x8 implements View.OnClickListener {
    final CircleFragmentClosure2    owner;
    private final int         supportType;
    private final long        supportId;

    CircleFragmentClosure2x8(final CircleFragmentClosure2 owner,
            int supportType, long supportId) {
        this.owner = owner;
        this.supportType = supportType;
        this.supportId = supportId;
    }

    @Override
    public void onClick(View v) {
        ActivityService.openSupportDetail(owner.outer.mActivity, supportType, supportId);
    }
}
