package com.evvenor.app.ui.activity;

/**
 * 页面跳转的描述：page为ui.activity中的页面名
 */
public class FormatEntry {
	private String page;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
