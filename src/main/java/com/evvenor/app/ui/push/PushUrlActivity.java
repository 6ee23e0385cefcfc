/*
 * Opens a web page inside a screen with a header. The launching intent carries a serializable Map
 * under PUSH_URL_OBJ, and its "title" and "url" entries set the header text and the page to load.
 */
package com.evvenor.app.ui.push;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;

import java.util.Map;

public class PushUrlActivity extends BaseHeadActivity {
	public static final String PARAMS_URL_OBJ="PUSH_URL_OBJ";
	private Map param;
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		param=(Map)getIntent().getSerializableExtra(PARAMS_URL_OBJ);
		addToContentView(2130903109);
		// Without the map, only the empty layout is shown. A map missing "title" or "url" skips
		// just that step.
		if(param!=null){
			resetTitle();
			buildComponent();
		}
	}
	private void resetTitle() {
		Object title=param.get("title");
		if(title!=null)
			mHeadView.resetMiddle(title, 3);
	}
	private void buildComponent() {
		Object url=param.get("url");
		if(url!=null){
			mWebView=(WebView)findViewById(R.id.webview);
			mWebView.loadUrl(url.toString());
			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to a browser.
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.getSettings().setSupportZoom(true);
			// Wide viewport plus overview mode starts the page zoomed out to fit the screen width,
			// and zoom is allowed.
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setLoadWithOverviewMode(true);
		}
	}
	
}
