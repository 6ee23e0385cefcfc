/*
 * Security settings screen with a mobile row and a password row. Each row starts its own screen
 * only from inside a callback handed to Globals.checkLoginStatus.
 */
package com.evvenor.app.ui.settings;

import android.view.View;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.user.UpdatePwdActivity_;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_safe)
public class SafeActivity extends BaseActivity {
	@ViewById(R.id.common_tv)
	TextView mCommonTextView;

	@AfterViews
	void buildComponent(){
		mCommonTextView.setText("安全设置");
	}

	@Click({R.id.mobile_rl,R.id.pwd_rl})
	void onClick(View view){
		switch (view.getId()){
			case R.id.mobile_rl:
				// Starting the screen inside execute means it opens only when checkLoginStatus
				// calls the listener back.
				Globals.checkLoginStatus(mActivity, new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						VerifyMobileActivity_.intent(mActivity).start();
					}
				});
				break;
			case R.id.pwd_rl:
				Globals.checkLoginStatus(mActivity, new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						UpdatePwdActivity_.intent(mActivity).start();
					}
				});
				break;
		}
	}
}
