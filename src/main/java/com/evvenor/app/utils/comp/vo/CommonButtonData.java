/*
 * Holds the settings for one button as plain fields, and each setter returns the same instance so
 * calls can be chained, for example new CommonButtonData(a, t).setTextSize(16).setWidth(120).
 */
package com.evvenor.app.utils.comp.vo;

public class CommonButtonData{

	private String action;
	private String text;
	/**
	 * textSize, textColor and width start as null, so a reader can tell a value that was never set
	 * from one set on purpose; only showType starts with a value, 1.
	 */
	private Integer textSize = null;
	private Integer showType = 1;
	private Integer textColor = null;
	private Integer width = null;
	public CommonButtonData(){
	}
	public CommonButtonData(String action,String text){
		this.action = action;
		this.text = text;
	}
	public String getAction() {
		return action;
	}
	public CommonButtonData setAction(String action) {
		this.action = action;
		return this;
	}
	public String getText() {
		return text;
	}
	public CommonButtonData setText(String text) {
		this.text = text;
		return this;
	}
	public Integer getTextSize() {
		return textSize;
	}
	public CommonButtonData setTextSize(Integer textSize) {
		this.textSize = textSize;
		return this;
	}
	public Integer getShowType() {
		return showType;
	}
	public CommonButtonData setShowType(Integer showType) {
		this.showType = showType;
		return this;
	}
	public Integer getTextColor() {
		return textColor;
	}
	public CommonButtonData setTextColor(Integer textColor) {
		this.textColor = textColor;
		return this;
	}
	public Integer getWidth() {
		return width;
	}
	public CommonButtonData setWidth(Integer width) {
		this.width = width;
		return this;
	}
}
