/*
 * Carries the layout settings and the file list for an image grid, with chainable setters that
 * store each value as given and return the same instance.
 */
package com.evvenor.app.utils.comp.vo;

import com.alibaba.fastjson.JSONArray;

public class Grid9ImageViewData {
	/**
	 * Starting values are zero columns, a 90 by 90 image size and preview on; no setter checks its
	 * argument, so zero or negative values are kept as given.
	 */
	private int columnNum = 0;//列数
	private int width = 90;//图片宽度
	private int height = 90;//图片高度
	private JSONArray files;//文件列表
	private Long subjectId;//主题ID
	private boolean needprev = true;//是否需要显示预览
	public int getColumnNum() {
		return columnNum;
	}
	public Grid9ImageViewData setColumnNum(int columnNum) {
		this.columnNum = columnNum;
		return this;
	}

	public JSONArray getFiles() {
		return files;
	}
	public Grid9ImageViewData setFiles(JSONArray files) {
		this.files = files;
		return this;
	}
	public int getWidth() {
		return width;
	}
	public Grid9ImageViewData setWidth(int width) {
		this.width = width;
		return this;
	}
	public int getHeight() {
		return height;
	}
	public Grid9ImageViewData setHeight(int height) {
		this.height = height;
		return this;
	}
	public Long getSubjectId() {
		return subjectId;
	}
	public Grid9ImageViewData setSubjectId(Long subjectId) {
		this.subjectId = subjectId;
		return this;
	}
	public boolean isNeedprev() {
		return needprev;
	}
	/**
	 * Unlike the other setters this one returns nothing, so it has to be called as its own
	 * statement rather than inside a chain.
	 */
	public void setNeedprev(boolean needprev) {
		this.needprev = needprev;
	}

}
