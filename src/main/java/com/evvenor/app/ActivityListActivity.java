/*
 * A screen built on BaseHeadActivity that adds nothing of its own except the header title "发现活动".
 */
package com.evvenor.app;

import android.os.Bundle;

import com.evvenor.app.app.BaseHeadActivity;

public class ActivityListActivity extends BaseHeadActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Object getTitleBar() {
        return "发现活动";
    }
}
