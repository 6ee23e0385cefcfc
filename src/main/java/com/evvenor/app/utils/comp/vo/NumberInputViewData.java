/*
 * Holds a data array plus the lower bound, upper bound and step of a number input, starting at 0,
 * Integer.MAX_VALUE and 1; the setters do not check that the bounds are ordered or that the step
 * is positive.
 */
package com.evvenor.app.utils.comp.vo;

import com.alibaba.fastjson.JSONArray;

public class NumberInputViewData {
	private JSONArray datas;
	private int minValue = 0;
	private int maxValue = Integer.MAX_VALUE;
	private int step = 1;
	public int getMinValue() {
		return minValue;
	}
	public JSONArray getDatas() {
		return datas;
	}
	public NumberInputViewData setDatas(JSONArray datas) {
		this.datas = datas;
		return this;
	}
	public NumberInputViewData setMinValue(int minValue) {
		this.minValue = minValue;
		return this;
	}
	public int getMaxValue() {
		return maxValue;
	}
	public NumberInputViewData setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		return this;
	}
	public int getStep() {
		return step;
	}
	public NumberInputViewData setStep(int step) {
		this.step = step;
		return this;
	}
	
}
