/*
 * Wraps one returned value; getIntData throws ClassCastException unless it is a Number.
 */
package com.evvenor.app.utils.net;

/**
 * 接口返回的数据
 */
public class TaskData {

	private Object data;

	public TaskData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public int getIntData() {
		return ((Number) data).intValue();
	}
}
