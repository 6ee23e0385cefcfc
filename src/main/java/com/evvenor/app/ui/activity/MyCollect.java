/*
 * Bean holding whether something is collected; the Boolean stays null when unset.
 */
package com.evvenor.app.ui.activity;

/**
 * 是否已收藏
 */
public class MyCollect {
	private Boolean iscollect;

	public Boolean getIscollect() {
		return iscollect;
	}

	public void setIscollect(Boolean iscollect) {
		this.iscollect = iscollect;
	}
}
