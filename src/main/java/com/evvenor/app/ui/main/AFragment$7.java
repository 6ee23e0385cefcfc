package com.evvenor.app.ui.main;

import android.widget.PopupWindow;

class AFragment$7 implements PopupWindow.OnDismissListener {
    final AFragment fragment;

    public void onDismiss() {
        fragment.mRootView.findViewById(fragment.mViewID).setSelected(false);
    }

    AFragment$7(AFragment fragment) {
        this.fragment = fragment;
    }
}
