/*
 * Only shows the activity_get_address layout; it reads no extras and returns no result.
 */
package com.evvenor.app.ui.chat;

import android.app.Activity;
import android.os.Bundle;

import com.evvenor.app.R;

public class GetAddressActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_address);

    }
}
