/*
 * Callback that StaticDialog runs after its confirm button closes the dialog.
 */
package com.evvenor.app.ui.activity;

/**
 * 确认对话框点了确定
 */
public interface OnConfirmListener {
	public void onConfirm();
}
