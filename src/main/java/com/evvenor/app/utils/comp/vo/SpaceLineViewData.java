/*
 * Holds the text, height and gravity of a spacer line; height starts at 30, text and gravity at
 * null, and each setter returns the same instance.
 */
package com.evvenor.app.utils.comp.vo;

public class SpaceLineViewData{

	private String txt;
	private Integer height = 30;
	private Integer gravity = null;

	public String getTxt() {
		return txt;
	}

	public SpaceLineViewData setTxt(String txt) {
		this.txt = txt;
		return this;
	}

	public Integer getHeight() {
		return height;
	}

	public SpaceLineViewData setHeight(Integer height) {
		this.height = height;
		return this;
	}

	public Integer getGravity() {
		return gravity;
	}

	public SpaceLineViewData setGravity(Integer gravity) {
		this.gravity = gravity;
		return this;
	}

}
