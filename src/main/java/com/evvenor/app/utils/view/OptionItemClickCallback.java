/*
 * Callback run with a context and the selected option's data object.
 */
package com.evvenor.app.utils.view;

import android.content.Context;

/**
 *         选择项目的回调方法
 * 
 */
public interface OptionItemClickCallback {
	public void execute(Context mContext, Object data);
}
