/*
 * Receives RemoteHelper results on the main thread: response text or error message.
 */
package com.evvenor.app.utils.net;

/**
 * 远程调用回调
 */
public interface RemoteListener {

	public void onResponse(String response);

	public void onFailure(String errorMessage);
}
