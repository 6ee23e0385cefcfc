/*
 * Callback that receives a reply's content string together with a view.
 */
package com.evvenor.app.utils.dialog;

import android.view.View;

public interface OnReplySend {
	public void send(String content,View view);
}
