package com.evvenor.app.ui.main;

import android.view.View;

import com.evvenor.app.ui.search.SearchAActivity_;

class AFragment$1 implements View.OnClickListener {
    final AFragment fragment;

    @Override
    public void onClick(View view) {
        SearchAActivity_.intent(fragment.mActivity).mAction("btn").start();
    }

    AFragment$1(AFragment fragment) {
        this.fragment = fragment;
    }
}
