/*
 * Hosts a BridgeWebView that loads a page and connects it to native code in both directions. When
 * the page calls "invoke", its JSON payload is split into an action and a data object, sent
 * through mRequestTask, and the reply is returned to the page as a JSON string. Right after setup,
 * Java calls the page's "submitFromWeb" handler and shows the page's answer with
 * ToastHelper.showError.
 */
package com.evvenor.app.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class WebViewDemoActivity extends BaseActivity {
    private BridgeWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_demo);

        mWebView = (BridgeWebView) findViewById(R.id.webView);
        // Receives messages the page sends without naming a handler.
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl("http://192.168.2.194:8080/");

        // Forwards "invoke" calls from the page to the request task and returns the result as JSON
        mWebView.registerHandler("invoke", new DefaultHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // The payload must be a JSON object with an "action" string and a "data" object.
                JSONObject postObj = JSON.parseObject(data);
                mRequestTask.invoke(postObj.getString("action"), postObj.getJSONObject("data"), new RequestListener() {
                    @Override
                    public void execute(TaskData data) {
                        // When the task returns no data, the page's callback is never called.
                        if (data.getData() != null) {
                            // The cast assumes the task result is a fastjson JSONObject; any other
                            // type throws ClassCastException.
                            JSONObject json = (JSONObject) data.getData();
                            function.onCallBack(json.toJSONString());
                        }
                    }
                });
            }
        });

        mWebView.callHandler("submitFromWeb", "this data from Java.class", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                ToastHelper.showError(mActivity, data);
            }
        });
    }
}
