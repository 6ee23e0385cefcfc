package com.evvenor.app.utils.event;

import android.content.Context;

class SysEventHelper$ResultItem {

	Context context;
	int requestCode;
	ActivityResultHandler handler;

	public SysEventHelper$ResultItem(Context context, int requestCode,
			ActivityResultHandler handler) {

		this.context = context;
		this.requestCode = requestCode;
		this.handler = handler;
	}
}
