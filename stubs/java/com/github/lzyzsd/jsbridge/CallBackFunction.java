/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge, not served by Maven Central): an answer
 * to a message that crossed the bridge, handed back to the side that sent it.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

	void onCallBack(String data);
}
