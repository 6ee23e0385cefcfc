/* Stand-in for LeanCloud's PushService (the SDK can't be had here): there is no push server, so no push arrives to open the default activity. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}
}
