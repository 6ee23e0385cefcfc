/*
 * Shows the "param" string extra from the launching intent in the title text view. PushMsgReceiver
 * puts this extra on the intents it builds.
 */
package com.evvenor.app.ui.push;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;

public class PushFriendActivity extends BaseActivity {
	TextView mTipTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903107);	
		buildComponent();
	}
	/**
	 * Runs after setContentView so findViewById can find the title view. A missing extra yields
	 * null text.
	 */
	private void buildComponent() {
		Intent intent=getIntent();
		String param=intent.getStringExtra("param");
		mTipTextView=(TextView)findViewById(R.id.title_textview);
		mTipTextView.setText(param);
		Globals.log("dddddddddd:"+param);
	}
	
}
