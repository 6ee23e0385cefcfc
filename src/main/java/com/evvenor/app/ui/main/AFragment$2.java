package com.evvenor.app.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.a.AActivity_;

class AFragment$2 implements AdapterView.OnItemClickListener {
    final AFragment fragment;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        JSONObject object = fragment.mActivityAdapter.getItem(position);
        AActivity_.intent(fragment.mActivity).mAId(object.getLongValue("id")).start();
    }

    AFragment$2(AFragment fragment) {
        this.fragment = fragment;
    }
}
