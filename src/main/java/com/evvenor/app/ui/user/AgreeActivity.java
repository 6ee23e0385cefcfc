/*
 * Shows the user agreement page in a WebView under a fixed title, with JavaScript left at the
 * WebView default of off.
 */
package com.evvenor.app.ui.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用户协议
 */
@EActivity(R.layout.activity_agree)
public class AgreeActivity extends BaseActivity {

	/**
	 * 协议页面地址(与ProtocolActivity、注册时提交的一致)
	 */
	public static final String AGREEMENT_URL = "http://app.vendor.example/wx/agreement.html";

	@ViewById(R.id.common_tv)
	TextView mTitleTextView;

	@ViewById(R.id.agree_web)
	WebView mAgreeWebView;

	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("用户协议");
		// With a WebViewClient set, links in the page load in this WebView rather than in an
		// external browser.
		mAgreeWebView.setWebViewClient(new WebViewClient());
		mAgreeWebView.loadUrl(AGREEMENT_URL);
	}
}
