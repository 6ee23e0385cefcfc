package com.evvenor.app.utils.event;

import android.content.Context;

class SysEventHelper$HandlerItem {

	Context context;
	String type;
	SysEventHandler handler;
	boolean oneflag;
	String unionKey;

	public SysEventHelper$HandlerItem(Context context, String type, SysEventHandler handler) {

		this.context = context;
		this.type = type;
		this.handler = handler;
	}
}
