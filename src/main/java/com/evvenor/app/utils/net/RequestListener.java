/*
 * Base callback for an interface call: subclasses implement execute, may override the empty
 * onFailure, and can carry an extra object.
 */
package com.evvenor.app.utils.net;

/**
 * 接口调用回调
 */
public abstract class RequestListener {

	private Object append;
	private boolean offlineCalled = false;

	public RequestListener() {
	}

	public RequestListener(Object append) {
		this.append = append;
	}

	public Object getAppend() {
		return append;
	}

	/**
	 * 调用成功
	 */
	public abstract void execute(TaskData data);

	/**
	 * 调用失败
	 */
	public void onFailure(String errorMsg) {
	}

	/**
	 * 加载离线数据
	 */
	public void onOffline(TaskData data) {
		// Set before execute so execute can tell offline data apart through isOfflineCalled.
		offlineCalled = true;
		execute(data);
	}

	public boolean isOfflineCalled() {
		return offlineCalled;
	}
}
