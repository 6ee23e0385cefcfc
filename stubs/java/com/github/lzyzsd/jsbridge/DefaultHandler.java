/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge, not served by Maven Central): a handler of
 * the messages a page sends; this default one takes a message no named handler takes, and gives no answer.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler {

	public void handler(String data, CallBackFunction function) {
	}
}
