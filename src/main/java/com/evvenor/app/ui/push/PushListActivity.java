/*
 * Only inflates a fixed layout when it is created.
 */
package com.evvenor.app.ui.push;

import android.os.Bundle;

import com.evvenor.app.app.BaseActivity;

public class PushListActivity extends BaseActivity {
	String mConverID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903108);	
	}
}
