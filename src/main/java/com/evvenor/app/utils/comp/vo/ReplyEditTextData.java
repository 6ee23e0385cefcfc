/*
 * Bundles a task name, an untyped params object, a hint text and a pName string, each with a
 * setter that returns the same instance for chaining.
 */
package com.evvenor.app.utils.comp.vo;

public class ReplyEditTextData {

	private String task;
	/**
	 * Typed as Object, so any value can be stored and a caller must cast what it reads back.
	 */
	private Object params;
	private String hint;
	private String pName;

	public String getTask() {
		return task;
	}

	public ReplyEditTextData setTask(String task) {
		this.task = task;
		return this;
	}

	public Object getParams() {
		return params;
	}

	public ReplyEditTextData setParams(Object params) {
		this.params = params;
		return this;
	}

	public String getHint() {
		return hint;
	}

	public ReplyEditTextData setHint(String hint) {
		this.hint = hint;
		return this;
	}

	public String getpName() {
		return pName;
	}

	public ReplyEditTextData setpName(String pName) {
		this.pName = pName;
		return this;
	}

}
