/*
 * Holds per-call switches for an interface call: progress display, error display, page caching,
 * forced repeat and offline use. Each setter returns the same instance so calls chain, e.g. new
 * InvokeConfig().setShowError(false).setOfflineAble(true). By default progress and errors are
 * shown and the other three are off.
 */
package com.evvenor.app.utils.net;

/**
 * 接口调用参数
 */
public class InvokeConfig {

	private boolean showProcessFlag = true;
	private boolean showError = true;
	private boolean pageCacheAble = false;
	private boolean forceRepeat = false;
	private boolean offlineAble = false;

	public boolean isShowProcessFlag() {
		return showProcessFlag;
	}

	public InvokeConfig setShowProcessFlag(boolean showProcessFlag) {
		this.showProcessFlag = showProcessFlag;
		return this;
	}

	public boolean isShowError() {
		return showError;
	}

	public InvokeConfig setShowError(boolean showError) {
		this.showError = showError;
		return this;
	}

	public boolean isPageCacheAble() {
		return pageCacheAble;
	}

	public InvokeConfig setPageCacheAble(boolean pageCacheAble) {
		this.pageCacheAble = pageCacheAble;
		return this;
	}

	public boolean isForceRepeat() {
		return forceRepeat;
	}

	public InvokeConfig setForceRepeat(boolean forceRepeat) {
		this.forceRepeat = forceRepeat;
		return this;
	}

	public boolean isOfflineAble() {
		return offlineAble;
	}

	public InvokeConfig setOfflineAble(boolean offlineAble) {
		this.offlineAble = offlineAble;
		return this;
	}
}
