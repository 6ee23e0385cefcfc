package com.evvenor.app.utils.event;

import android.content.Context;

class SysEventHelper$DestroyHandler {

	Context context;
	OnDestroy handler;
	
	public SysEventHelper$DestroyHandler(Context context, OnDestroy handler) {
	
		this.context = context;
		this.handler = handler;
	}
}
