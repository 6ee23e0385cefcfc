/*
 * Holds a text plus its size, color, height, style, left icon, icon padding and an arbitrary tag
 * object, with setters that return the same instance so they can be chained.
 */
package com.evvenor.app.utils.comp.vo;

public class TextViewData{

	private String text;
	/**
	 * Size starts at 14 and color at a fixed nonzero value, while height and style stay null until
	 * they are set.
	 */
	private Integer size = 14;
	private Integer color = 0xff999999;
	private Integer height = null;
	private Integer style;
	/**
	 * leftIcon and iconPadding are primitives, so they read as 0 rather than null when never set.
	 */
	private int leftIcon;
	private int iconPadding;
	/**
	 * Any object can ride along with the text; this class only stores it and returns it.
	 */
	private Object tagobj;

	public TextViewData(){

	}
	public TextViewData(String text){
		this.text = text;
	}

	public Integer getHeight() {
		return height;
	}
	public TextViewData setHeight(Integer height) {
		this.height = height;
		return this;
	}

	public String getText() {
		return text;
	}

	public TextViewData setText(String text) {
		this.text = text;
		return this;
	}

	public Integer getStyle() {
		return style;
	}

	public TextViewData setStyle(Integer style) {
		this.style = style;
		return this;
	}

	/**
	 * 文字样式，同setStyle
	 */
	public TextViewData setTextStyle(Integer style) {
		return setStyle(style);
	}

	public Integer getSize() {
		return size;
	}

	public TextViewData setSize(Integer size) {
		this.size = size;
		return this;
	}

	public Integer getColor() {
		return color;
	}

	public TextViewData setColor(Integer color) {
		this.color = color;
		return this;
	}
	public int getLeftIcon() {
		return leftIcon;
	}
	public TextViewData setLeftIcon(int leftIcon) {
		this.leftIcon = leftIcon;
		return this;
	}
	public int getIconPadding() {
		return iconPadding;
	}
	public TextViewData setIconPadding(int iconPadding) {
		this.iconPadding = iconPadding;
		return this;
	}
	public Object getTagobj() {
		return tagobj;
	}
	public TextViewData setTagobj(Object tagobj) {
		this.tagobj = tagobj;
		return this;
	}

}
