/*
 * Shows the user agreement page in a WebView under a title bar.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenor.app.app.BaseHeadActivity;

public class ProtocolActivity extends BaseHeadActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(mActivity);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://app.vendor.example/wx/agreement.html");
		addToContentView(webView);
	}
	@Override
	public Object getTitleBar() {
		return "阅读用户协定";
	}
}
