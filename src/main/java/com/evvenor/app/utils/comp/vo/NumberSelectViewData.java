/*
 * Holds the layout data for a 4-column grid of eight amounts, which makes two rows; only the item
 * sizes come from the caller.
 */
package com.evvenor.app.utils.comp.vo;

import java.util.Arrays;
import java.util.List;

/**
 * 金额选择表格的数据：可选的金额、列数、每一项的宽高
 */
public class NumberSelectViewData {

	/** 默认可选的金额(元) */
	private List<String> numbers = Arrays.asList("10", "20", "50", "100", "200", "500", "1000", "2000");
	private int columnNum = 4;
	private int width;
	private int height;

	/**
	 * @param width 整个表格的宽度(px)，按列数平分为每一项的宽度
	 * @param height 每一项的高度(px)
	 */
	public NumberSelectViewData(int width, int height) {
		// columnNum is set by its initializer before this body runs. Integer division drops the
		// remainder, so 1082 px gives 270 px per item.
		this.width = width / columnNum;
		this.height = height;
	}

	public List<String> getNumbers() {
		return numbers;
	}

	public int getColumnNum() {
		return columnNum;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
