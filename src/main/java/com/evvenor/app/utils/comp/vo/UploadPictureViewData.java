/*
 * Holds the limits and layout for a picture upload area: the file count, any files already
 * present, an optional sample image, padding, box size and column count, with chainable setters.
 */
package com.evvenor.app.utils.comp.vo;

public class UploadPictureViewData {
	/**
	 * Starting values are at most one file, four columns and a 0 by 0 box size.
	 */
	private int maxNum = 1;
	private String[] files;
	private Integer sampleImage;
	private int leftPadding;
	private int w = 0;//展示框的宽度
	private int h = 0;//展示框的高度
	private int colNum = 4;//列数目
	public int getMaxNum() {
		return maxNum;
	}
	public UploadPictureViewData setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		return this;
	}
	public String[] getFiles() {
		return files;
	}
	public UploadPictureViewData setFiles(String[] files) {
		// The array itself is stored, not a copy, so later changes to the caller's array show
		// through getFiles.
		this.files = files;
		return this;
	}
	public Integer getSampleImage() {
		return sampleImage;
	}
	public UploadPictureViewData setSampleImage(Integer sampleImage) {
		this.sampleImage = sampleImage;
		return this;
	}
	public int getW() {
		return w;
	}
	public UploadPictureViewData setW(int w) {
		this.w = w;
		return this;
	}
	public int getH() {
		return h;
	}
	public UploadPictureViewData setH(int h) {
		this.h = h;
		return this;
	}
	public int getColNum() {
		return colNum;
	}
	public UploadPictureViewData setColNum(int colNum) {
		this.colNum = colNum;
		return this;
	}
	public int getLeftPadding() {
		return leftPadding;
	}
	public UploadPictureViewData setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
		return this;
	}

}
