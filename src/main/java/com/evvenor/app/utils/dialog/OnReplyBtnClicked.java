/*
 * Callback for a tapped reply-tip label: its action string, the label view and an extra argument.
 */
package com.evvenor.app.utils.dialog;

import android.view.View;

public interface OnReplyBtnClicked {
	public void onClick(String obj,View view,Object args);
}
