/*
 * Holds a data array and the display settings for a selectable grid; the setters store values
 * unchecked and return the same instance for chaining.
 */
package com.evvenor.app.utils.comp.vo;

import com.alibaba.fastjson.JSONArray;

public class SelectGridViewData {
	private JSONArray datas;
	/**
	 * Starting values are select mode 1, three columns, no all-tag, and labels read from the
	 * "name" field.
	 */
	private int selectModel = 1;//选择模式
	private int numColumns = 3;//列数
	private String allTag = null;//全部标签名称
	private String showLabel = "name";//显示提示名字段
	public int getSelectModel() {
		return selectModel;
	}
	public SelectGridViewData setSelectModel(int selectModel) {
		this.selectModel = selectModel;
		return this;
	}
	public int getNumColumns() {
		return numColumns;
	}
	public SelectGridViewData setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		return this;
	}
	public String getAllTag() {
		return allTag;
	}
	public SelectGridViewData setAllTag(String allTag) {
		this.allTag = allTag;
		return this;
	}
	public String getShowLabel() {
		return showLabel;
	}
	public SelectGridViewData setShowLabel(String showLabel) {
		this.showLabel = showLabel;
		return this;
	}
	public JSONArray getDatas() {
		return datas;
	}
	public SelectGridViewData setDatas(JSONArray datas) {
		this.datas = datas;
		return this;
	}
}
