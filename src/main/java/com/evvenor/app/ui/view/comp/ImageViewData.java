/*
 * Describes an image to show: a URL or a resource id, plus an optional default resource, style,
 * minimum and maximum width and height, and padding. Every setter returns this so calls can be
 * chained.
 */
package com.evvenor.app.ui.view.comp;

public class ImageViewData {
	private String url;
	/**
	 * The Object constructor fills at most one of url and res; the other stays null.
	 */
	private Integer res;
	
	private Integer style;
	private Integer maxw;
	private Integer minw;
	private Integer maxh;
	private Integer minh;
	
	private Integer defaultRes;
	/**
	 * padding starts at 0 and leftPadding at 0 as a primitive; the size limits stay null when
	 * unset, so a reader can tell unset from zero.
	 */
	private Integer padding = 0;
	private int leftPadding;
	public ImageViewData(){
		
	}
	/**
	 * Dispatches on runtime type: new ImageViewData("a.png") sets url, new ImageViewData(5) sets
	 * res, and null or any other type leaves both null.
	 */
	public ImageViewData(Object url) {
		if (url instanceof String)
			this.url = (String) url;
		else if (url instanceof Integer)
			this.res = (Integer) url;
	}

	public String getUrl() {
		return url;
	}
	public ImageViewData setUrl(String url) {
		// Blank input is normalized, e.g. "   " becomes null, so after this setter getUrl returns
		// either null or a non-blank string.
		if (url==null||url.trim().equals(""))
			url=null;
		this.url = url;
		return this;
	}
	public Integer getRes() {
		return res;
	}
	public ImageViewData setRes(Integer res) {
		this.res = res;
		return this;
	}
	public Integer getDefaultRes() {
		return defaultRes;
	}

	public ImageViewData setDefaultRes(Integer defaultRes) {
		this.defaultRes = defaultRes;
		return this;
	}

	public Integer getStyle() {
		return style;
	}

	public ImageViewData setStyle(Integer style) {
		this.style = style;
		return this;
	}

	public Integer getMaxw() {
		return maxw;
	}

	public ImageViewData setMaxw(Integer maxw) {
		this.maxw = maxw;
		return this;
	}

	public Integer getMinw() {
		return minw;
	}

	public ImageViewData setMinw(Integer minw) {
		this.minw = minw;
		return this;
	}

	public Integer getMaxh() {
		return maxh;
	}

	public ImageViewData setMaxh(Integer maxh) {
		this.maxh = maxh;
		return this;
	}

	public Integer getMinh() {
		return minh;
	}

	public ImageViewData setMinh(Integer minh) {
		this.minh = minh;
		return this;
	}
	
	public Integer getPadding() {
		return padding;
	}
	public ImageViewData setPadding(Integer padding) {
		this.padding = padding;
		return this;
	}
	public int getLeftPadding() {
		return leftPadding;
	}
	public ImageViewData setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
		return this;
	}
}
