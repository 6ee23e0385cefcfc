/*
 * Shows an activity's full text on four tabs. The four texts arrive as intent extras. Each tab
 * click swaps a fragment into R.id.adetail_container and gives it the matching text under the
 * argument key "mContent". The description tab gets ADescribeWebViewFragment and the other three
 * get ADetailActivityFragment. buildComponent runs once the views are injected and opens the
 * description tab first.
 */
package com.evvenor.app.ui.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 活动详情全文：活动详情(图文)、活动亮点、费用说明、报名须知四页
 */
@EActivity(R.layout.activity_adetail)
public class ADetailActivity extends BaseActivity {

	private static final int COLOR_TAB_SELECTED = 0xffff0000;
	private static final int COLOR_TAB_NORMAL = 0xff666666;

	/**
	 * 活动详情图文[{type:txt|img, val}]
	 */
	@Extra
	String mContent;
	/**
	 * 费用说明
	 */
	@Extra
	String mFeeTextView;
	/**
	 * 活动亮点
	 */
	@Extra
	String mLightSpotTextView;
	/**
	 * 报名须知
	 */
	@Extra
	String mReportDescTextView;

	@ViewById(R.id.common_tv)
	TextView mTitleTextView;

	@ViewById(R.id.activity_describe)
	TextView mDescribeTabTextView;

	@ViewById(R.id.activity_lightspot)
	TextView mLightSpotTabTextView;

	@ViewById(R.id.cost_explain)
	TextView mCostTabTextView;

	@ViewById(R.id.apply_notice)
	TextView mNoticeTabTextView;

	/**
	 * Views must be bound before showTab runs, because showTab touches all four tab TextViews.
	 */
	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("活动详情");
		showTab(mDescribeTabTextView);
	}

	@Click({ R.id.activity_describe, R.id.activity_lightspot, R.id.cost_explain, R.id.apply_notice })
	void showTab(View tab) {
		// Only the clicked tab gets the selected state and COLOR_TAB_SELECTED. The other three are
		// reset, so no stale selection stays from earlier clicks.
		TextView[] tabs = { mDescribeTabTextView, mLightSpotTabTextView, mCostTabTextView, mNoticeTabTextView };
		for (TextView textView : tabs) {
			textView.setSelected(textView == tab);
			textView.setTextColor(textView == tab ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
		}
		Fragment fragment;
		Bundle bundle = new Bundle();
		switch (tab.getId()) {
		case R.id.activity_lightspot:
			fragment = new ADetailActivityFragment();
			bundle.putString("mContent", mLightSpotTextView);
			break;
		case R.id.cost_explain:
			fragment = new ADetailActivityFragment();
			bundle.putString("mContent", mFeeTextView);
			break;
		case R.id.apply_notice:
			fragment = new ADetailActivityFragment();
			bundle.putString("mContent", mReportDescTextView);
			break;
		// Any id not matched above, including R.id.activity_describe itself, lands on the web-view
		// page.
		default:
			// 图文用网页显示
			fragment = new ADescribeWebViewFragment();
			bundle.putString("mContent", mContent);
			break;
		}
		// Every tab uses the same "mContent" argument key, so both fragment types read their text
		// the same way.
		fragment.setArguments(bundle);
		// replace drops the previous tab's fragment, so only one page sits in the container.
		// Nothing is added to the back stack.
		getSupportFragmentManager().beginTransaction().replace(R.id.adetail_container, fragment).commit();
	}
}
