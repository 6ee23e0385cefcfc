package com.evvenor.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The web bridge page hands the page's actions to the backend and the answers back to the page. */
public class WebViewDemoTest extends AppTestCase {

	private BridgeWebView mWebView;

	private BridgeWebView.PageBridge open() {
		mWebView = (BridgeWebView) open(WebViewDemoActivity.class, null).findViewById(R.id.webView);
		// The page's half of the bridge is registered as "bridge". Calls on it act as the page's
		// script.
		return (BridgeWebView.PageBridge) shadowOf(mWebView).getJavascriptInterface("bridge");
	}

	private String lastScript() {
		return shadowOf(mWebView).getLastEvaluatedJavascript();
	}

	@Test
	public void aPagesActionGetsTheBackendsAnswer() throws Exception {
		open().send("invoke", "{action:'V2ActivityAction.findActivity',data:{villageId:101}}", "cb1");
		// The answer arrives as a script call with the callback id first, so the wait is on that
		// prefix.
		waitUntil(() -> lastScript().startsWith("bridgeCallback(\"cb1\""));
		assertTrue(lastScript(), lastScript().contains("龙井春茶采摘"));
		// Only village 101's activity is in the answer.
		assertFalse(lastScript(), lastScript().contains("荻港渔庄体验"));
	}

	@Test
	public void thePagesAnswerToTheAppIsShown() throws Exception {
		BridgeWebView.PageBridge page = open();
		// The page is sent this message as it opens, so it is already the last script right after
		// open().
		assertEquals("bridgeReceive(\"submitFromWeb\",\"this data from Java.class\",\"java_cb_1\")", lastScript());
		page.answer("java_cb_1", "网页已收到");
		waitUntil(() -> "网页已收到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("网页已收到", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedActionGivesThePageNoAnswer() throws Exception {
		open().send("invoke", "{action:'MemberAction.suggest',data:{content:''}}", "cb1");
		waitUntil(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// A refused action shows a toast, and no bridgeCallback script is evaluated.
		assertFalse(lastScript(), lastScript().startsWith("bridgeCallback"));
	}
}
