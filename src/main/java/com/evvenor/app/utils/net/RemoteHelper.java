/*
 * Sends a JSON body by HTTP POST on a new background thread and reports the outcome on the main
 * thread through a RemoteListener. doRequest encodes the body, post does the exchange, and copy
 * moves the bytes in 4 KB chunks. When the system property is set, it replaces the caller's URL
 * for every request. Each call ends in one of onResponse or onFailure.
 */
package com.evvenor.app.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 远程调用：在后台线程POST请求，在主线程返回结果
 */
public class RemoteHelper {

	/** 指向其它服务地址的系统属性（如本机测试服务） */
	public static final String URL_PROPERTY = "evvenor.remoteurl";

	public static void doRequest(Context context, String url, final String body, final RemoteListener listener) {
		// The property takes precedence when set; otherwise the given url is used.
		final String target = System.getProperty(URL_PROPERTY, url);
		// Bound to the main looper, so the listener runs on the UI thread whichever thread called
		// doRequest.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = null;
				String error = null;
				try {
					response = post(target, "application/json;charset=UTF-8", new ByteArrayInputStream(body.getBytes("UTF-8")));
				} catch (Exception e) {
					// Some exceptions carry no message; falling back to toString keeps err
					// non-null, so the failure branch runs instead of onResponse(null).
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				// Copied into finals so the inner Runnable can capture them.
				final String res = response;
				final String err = error;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (err == null) {
							listener.onResponse(res);
						} else {
							listener.onFailure(err);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 把内容POST到地址，返回答复的文字
	 */
	public static String post(String url, String contentType, InputStream body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			copy(body, out);
			// Closing the output stream completes the request body before the response code is
			// read.
			out.close();
			// Any status other than 200, including other 2xx codes, becomes an exception, which
			// doRequest reports through onFailure.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("服务器响应出错：" + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			copy(in, buf);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs both after success and after any exception, so the connection is always
			// released.
			conn.disconnect();
		}
	}

	/**
	 * Reads until end of stream; neither stream is closed here, callers close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
	}
}
