/*
 * Shows a web page in the activity's content area. Both the title bar text and the page address
 * come from the launching intent's extras, under the two keys below.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenor.app.app.BaseHeadActivity;

/**
 * 文章页：标题为ACTICLE_TITLE，内容为ACTICLE_URL指向的网页
 */
public class ArticleActivity extends BaseHeadActivity {

	public static final String PARAMS_URL = "ACTICLE_URL";
	public static final String PARAMS_TITLE = "ACTICLE_TITLE";

	@Override
	public Object getTitleBar() {
		return getIntent().getStringExtra(PARAMS_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		addToContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(PARAMS_URL));
	}
}
