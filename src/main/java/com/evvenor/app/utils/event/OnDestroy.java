/*
 * Callback that SysEventHelper.onContextDestroy invokes for the context it was registered with.
 */
package com.evvenor.app.utils.event;

import android.content.Context;

public interface OnDestroy {

	public void onDestroy(Context context);
}
