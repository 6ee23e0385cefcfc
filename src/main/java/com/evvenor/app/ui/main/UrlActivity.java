/*
 * In-app browser: loads the URL passed as an extra with JavaScript on, shows the page title in the
 * header, and destroys the WebView when the screen closes.
 */
package com.evvenor.app.ui.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页：横幅、海报的链接在应用内打开，标题取网页标题
 */
@EActivity(R.layout.activity_url)
public class UrlActivity extends BaseActivity {

	/**
	 * AndroidAnnotations injects this from the intent extra whose key is the field name.
	 */
	@Extra
	String mUrl;

	@ViewById(R.id.common_tv)
	TextView mTitleTextView;

	@ViewById(R.id.web_url)
	WebView mWebView;

	@AfterViews
	void buildComponent() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		// The header text follows each title the page reports, so it changes as the user
		// navigates.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleTextView.setText(title);
			}
		});
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity teardown so it stops loading and frees its
		// resources.
		mWebView.destroy();
		super.onDestroy();
	}
}
