/*
 * Splash screen that waits two seconds, then opens the guide when the installed version code is
 * above the one stored under FIRST_START, or the main tabs otherwise, and closes itself either
 * way.
 */
package com.evvenor.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.AppUtils;
import com.evvenor.app.utils.SPUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_start)
public class StartActivity extends BaseActivity {

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With nothing stored this is 0, so on a first install any positive version code leads
			// to the guide.
			int firstStart = (Integer)SPUtils.get(mActivity, "FIRST_START", 0);
			int versionCode = AppUtils.getVersionCode(mActivity);
			if (versionCode > firstStart) {
				Intent intent = new Intent(mActivity, PreviewActivity.class);
	            startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, MainTabActivity.class);
				startActivity(intent);
			}
			finish();
		}

	};

	@AfterViews
	void buildComponent() {
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}

}
