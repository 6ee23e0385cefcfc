/*
 * Shows an activity description as HTML in a WebView. It reads the "mContent" argument string,
 * turns it into HTML through two Globals helpers, and loads the result inline with JavaScript
 * enabled.
 */
package com.evvenor.app.ui.a;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.utils.Globals;

public class ADescribeWebViewFragment extends BaseFragment {

	private WebView mDetailWebView;
	private String mContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_a_describe_web, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment must be created with an arguments bundle, since getArguments is used
		// without a check.
		mContent = this.getArguments().getString("mContent");
		mDetailWebView = (WebView) view.findViewById(R.id.wv_a_detail);
		mDetailWebView.getSettings().setJavaScriptEnabled(true);
		mDetailWebView.getSettings().setLoadWithOverviewMode(true);
		mDetailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mDetailWebView.setWebChromeClient(new WebChromeClient());
		// Empty or missing content leaves the WebView blank.
		if (!TextUtils.isEmpty(mContent)) {
			String data = Globals.getContentDetail(mActivity, mContent, true);
			String bb = Globals.getHtmlData(data);
			// With a null base URL, the HTML is loaded inline as UTF-8 text/html with no base for
			// relative links.
			mDetailWebView.loadDataWithBaseURL(null, bb, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed along with the fragment to release its resources.
		mDetailWebView.destroy();
	}
}
