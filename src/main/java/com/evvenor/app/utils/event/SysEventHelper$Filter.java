package com.evvenor.app.utils.event;

import android.content.Context;

class SysEventHelper$Filter {

	Context context;
	HandlerFilter handler;

	public SysEventHelper$Filter(Context context, HandlerFilter handler) {

		this.context = context;
		this.handler = handler;
	}
}
