/*
 * Shows a fixed layout and, on every start, reports the launching intent to AVAnalytics as an app
 * open.
 */
package com.evvenor.app.ui.push;

import android.os.Bundle;

import com.avos.avoscloud.AVAnalytics;
import com.evvenor.app.app.BaseActivity;

public class PushActivity extends BaseActivity {
	@Override
    protected void onStart() {
        super.onStart();
        AVAnalytics.trackAppOpened(getIntent());
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903106);
	}
}
