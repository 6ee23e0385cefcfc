/*
 * Describes an image either by a url string or by an integer resource, plus an optional default
 * resource, style, size bounds and padding, all set through chainable setters that return the same
 * instance.
 */
package com.evvenor.app.utils.comp.vo;

public class ImageViewData{

	/**
	 * padding starts at 0 while the other boxed fields start as null; leftPadding is a primitive
	 * and so also reads as 0.
	 */
	private Integer padding = 0;
	private String url;
	private Integer res;
	private Integer defaultRes;
	private Integer style;
	private Integer maxw;
	private Integer minw;
	private Integer maxh;
	private Integer minh;
	private int leftPadding;

	public ImageViewData(){

	}
	/**
	 * Sorts the single argument by its runtime type: a String becomes url, an Integer becomes res,
	 * and anything else, null included, leaves both null. A blank string passed here is kept,
	 * unlike in setUrl.
	 */
	public ImageViewData(Object surf){
		if(surf instanceof String){
			url = (String)surf;
		}else if(surf instanceof Integer){
			res = (Integer)surf;
		}
	}
	public String getUrl() {
		return url;
	}
	public ImageViewData setUrl(String url) {
		// Blank input is folded to null, so "", "  " and null all give a null url, while " a.png"
		// is stored untrimmed.
		this.url = (url==null||url.trim().equals("")?null:url);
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
