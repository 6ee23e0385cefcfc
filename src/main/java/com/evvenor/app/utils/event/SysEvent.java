/*
 * Payload for posted events, holding an optional source view and data; the no-argument form
 * carries neither.
 */
package com.evvenor.app.utils.event;

import android.view.View;

/**
 * 系统事件
 */
public class SysEvent {

	private String type;
	private View view;
	private Object data;

	public SysEvent() {
	}

	public SysEvent(Object data) {
		this.data = data;
	}

	public SysEvent(View view, Object data) {
		this.view = view;
		this.data = data;
	}

	public void setType(String type) {
		this.type = type;
	}

	public View getView() {
		return view;
	}

	public Object getData() {
		return data;
	}
}
