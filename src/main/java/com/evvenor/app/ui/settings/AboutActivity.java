/*
 * Shows the about screen: it sets the title and a version line, and opens AgreeActivity when the
 * clicked view fires aboutClick.
 */
package com.evvenor.app.ui.settings;

import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.user.AgreeActivity_;
import com.evvenor.app.utils.AppUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

	@ViewById(R.id.version_tv)
	TextView mVersionTextView;
	@ViewById(R.id.common_tv)
	TextView mTitleTextView;

	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("关于");
		// Joins the str_about text, two spaces and "v" with the app's version name.
		mVersionTextView.setText(getString(R.string.str_about) + "  v" + AppUtils.getVersionName(mActivity));
	}

	@Click
	void aboutClick() {
		AgreeActivity_.intent(mActivity).start();
	}
}
