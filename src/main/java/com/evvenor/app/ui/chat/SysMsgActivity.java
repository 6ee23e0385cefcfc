/*
 * Screen that only runs its header base activity's creation and adds nothing else.
 */
package com.evvenor.app.ui.chat;

import android.os.Bundle;

import com.evvenor.app.app.BaseHeadActivity;

public class SysMsgActivity extends BaseHeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
