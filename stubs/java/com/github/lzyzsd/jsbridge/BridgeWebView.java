/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge, not served by Maven Central): a WebView
 * whose page and app send each other messages. The page calls the JavaScript interface "bridge":
 * bridge.send(handlerName, data, callbackId) hands data to the handler registered under that name (else the
 * default handler), whose answer goes back to the page as bridgeCallback(callbackId, answer);
 * bridge.answer(callbackId, data) answers a message the app sent with callHandler, which reaches the page
 * as bridgeReceive(handlerName, data, callbackId).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

	private final Map<String, DefaultHandler> mHandlers = new HashMap<String, DefaultHandler>();
	private final Map<String, CallBackFunction> mCallbacks = new HashMap<String, CallBackFunction>();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private DefaultHandler mDefaultHandler = new DefaultHandler();
	private int mNextId;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new PageBridge(), "bridge");
	}

	public void setDefaultHandler(DefaultHandler handler) {
		mDefaultHandler = handler;
	}

	public void registerHandler(String handlerName, DefaultHandler handler) {
		mHandlers.put(handlerName, handler);
	}

	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		String callbackId = "java_cb_" + (++mNextId);
		mCallbacks.put(callbackId, callBack);
		// Sent at once; the library queues messages until the page has loaded.
		evaluateJavascript("bridgeReceive(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ","
				+ JSONObject.quote(callbackId) + ")", null);
	}

	/** What the page calls; the page's calls come on another thread, the handlers run on the main one. */
	public class PageBridge {

		@JavascriptInterface
		public void send(final String handlerName, final String data, final String callbackId) {
			mMain.post(new Runnable() {
				@Override
				public void run() {
					DefaultHandler handler = mHandlers.containsKey(handlerName) ? mHandlers.get(handlerName) : mDefaultHandler;
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String answer) {
							evaluateJavascript("bridgeCallback(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null);
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void answer(final String callbackId, final String data) {
			mMain.post(new Runnable() {
				@Override
				public void run() {
					CallBackFunction callBack = mCallbacks.remove(callbackId);
					if (callBack != null)
						callBack.onCallBack(data);
				}
			});
		}
	}
}
