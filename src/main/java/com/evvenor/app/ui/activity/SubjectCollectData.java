/*
 * Parameters for collecting an item: its long id and an int type code, with setters that return
 * this for chaining.
 */
package com.evvenor.app.ui.activity;

/**
 * 收藏的参数
 */
public class SubjectCollectData {
	private long id;// 收藏对象的id
	private int srefId;// 收藏对象的类型

	public long getId() {
		return id;
	}

	public SubjectCollectData setId(long id) {
		this.id = id;
		return this;
	}

	public int getSrefId() {
		return srefId;
	}

	public SubjectCollectData setSrefId(int srefId) {
		this.srefId = srefId;
		return this;
	}
}
