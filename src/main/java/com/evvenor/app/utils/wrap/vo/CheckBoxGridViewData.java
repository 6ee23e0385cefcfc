/*
 * Holds the settings for a grid of check boxes: item data as a fastjson array, the initially
 * checked values, column count, text style, selection mode and an action string. Each setter
 * returns the same object so calls can be chained.
 */
package com.evvenor.app.utils.wrap.vo;

import com.alibaba.fastjson.JSONArray;

public class CheckBoxGridViewData {
	JSONArray datas;
	String[] values;
	Integer w;
	Integer textStyle;
	Integer numColumns;
	int selectModel = 2;// 1.单选 2.多选
	private String action = "cbItemCheck";

	public JSONArray getDatas() {
		return datas;
	}

	public CheckBoxGridViewData setDatas(JSONArray datas) {
		this.datas = datas;
		return this;
	}

	public String[] getValues() {
		return values;
	}

	/**
	 * The single-select check reads selectModel as it stands at call time, so call
	 * setSelectModel(1) first; changing the mode afterwards does not recheck values already
	 * stored. Example: in mode 1, {"a","b"} throws, while null or {"a"} is kept.
	 */
	public CheckBoxGridViewData setValues(String[] values) {
		if (selectModel == 1) {
			if (values != null && values.length > 1) {
				throw new RuntimeException("单选模式不能设置多个初始值");
			}
		}
		this.values = values;

		return this;
	}

	public Integer getW() {
		return w;
	}

	public CheckBoxGridViewData setW(Integer w) {
		this.w = w;
		return this;
	}

	public Integer getTextStyle() {
		return textStyle;
	}

	public CheckBoxGridViewData setTextStyle(Integer textStyle) {
		this.textStyle = textStyle;
		return this;
	}

	public Integer getNumColumns() {
		return numColumns;
	}

	public CheckBoxGridViewData setNumColumns(Integer numColumns) {
		this.numColumns = numColumns;
		return this;
	}

	public int getSelectModel() {
		return selectModel;
	}

	public CheckBoxGridViewData setSelectModel(int selectModel) {
		this.selectModel = selectModel;
		return this;
	}

	public String getAction() {
		return action;
	}

	public CheckBoxGridViewData setAction(String action) {
		this.action = action;
		return this;
	}

}
