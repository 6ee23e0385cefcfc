package com.evvenor.app.utils.event;

import android.content.Context;
import android.content.Intent;

/**
 * Called by SysEventHelper.postActivityResult, which unregisters it only if it returns normally.
 */
public interface ActivityResultHandler {
	
	/**
	 *
	 * @param context 执行参数context
	 * @param requestCode 请求参数
	 * @param resultCode 结果参数
	 * @param data
	 */
	public void execute(Context context, int requestCode, int resultCode, Intent data);
}
