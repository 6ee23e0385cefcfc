package com.evvenor.app.ui.main;

import android.view.View;

import com.evvenor.app.utils.view.ViewHelper;

class CircleFragmentClosure2x7 implements View.OnClickListener {
    final CircleFragmentClosure2    owner;
    private final long        id;

    CircleFragmentClosure2x7(final CircleFragmentClosure2 owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        ViewHelper.startHomeActivity(owner.outer.mActivity, id);
    }
}
