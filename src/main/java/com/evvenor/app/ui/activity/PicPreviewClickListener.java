/*
 * On a tap, opens PhotoHelper's picture preview for a list that holds only the record's icon.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.photo.PhotoHelper;

import java.util.ArrayList;

class PicPreviewClickListener implements android.view.View.OnClickListener {
    final DetailHomeActivity2 activity;
    private final JSONObject rec;

    PicPreviewClickListener(DetailHomeActivity2 detailhomeactivity2, JSONObject jsonobject)
    {
        super();
        activity = detailhomeactivity2;
        rec = jsonobject;
    }

    public void onClick(View view)
    {
        // A fresh one-element list is built on each tap.
        ArrayList<String> arraylist = new ArrayList<String>();
        arraylist.add(rec.getString("icon"));
        PhotoHelper.startPicPreviewActivity(activity.mActivity, arraylist, 1);
    }
}
