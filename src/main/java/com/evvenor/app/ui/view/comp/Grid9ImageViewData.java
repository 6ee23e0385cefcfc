/*
 * Chainable settings holder for an image grid: column count, the image files as a JSON array, cell
 * width and height, a subject id and a needprev flag. Each setter returns this for chaining except
 * setNeedprev, which returns void and so ends a chain.
 */
package com.evvenor.app.ui.view.comp;

import com.alibaba.fastjson.JSONArray;

public class Grid9ImageViewData {
	/**
	 * Starts at 0; how a zero column count is treated is decided by whoever reads this object.
	 */
	private int columnNum = 0;
	private JSONArray files;
	/**
	 * Cells default to 90 by 90; the unit is chosen by the reader of these values.
	 */
	private int width = 90;
	private int height = 90;
	private Long subjectId;
	private boolean needprev = true;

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

	/**
	 * @return the needprev
	 */
	public boolean isNeedprev() {
		return needprev;
	}

	/**
	 * @param needprev the needprev to set
	 */
	public void setNeedprev(boolean needprev) {
		this.needprev = needprev;
	}
	
}
