/*
 * Turns an event into one JSON bundle. onMessage copies a JSONObject payload's fields to the top
 * level, then adds the raw payload as "data" and the source view as "view", and calls the
 * two-argument getData. By default that method forwards to the one-argument form. onMessage always
 * returns true, marking the event as handled.
 */
package com.evvenor.app.ui.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

/**
 * 以JSON取得事件数据的事件处理：数据是JSONObject时可直接取其字段，另有data（事件数据）和view（发出事件的视图）
 */
public abstract class DataHandler implements SysEventHandler {

	@Override
	public boolean onMessage(SysEvent event) {
		JSONObject item = new JSONObject();
		if (event.getData() instanceof JSONObject) {
			item.putAll((JSONObject) event.getData());
		}
		// These puts run after the copy, so a payload's own "data" or "view" keys are overwritten.
		item.put("data", event.getData());
		item.put("view", event.getView());
		getData(item, event.getView());
		return true;
	}

	public void getData(JSONObject item) {
	}

	public void getData(JSONObject item, View view) {
		getData(item);
	}
}
