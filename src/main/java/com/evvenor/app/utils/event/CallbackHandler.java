/*
 * A callback that passes two values; what each value means is left to each caller.
 */
package com.evvenor.app.utils.event;

/**
 * 异步回调
 */
public interface CallbackHandler {

	public void handleCallback(Object value, Object value2);
}
