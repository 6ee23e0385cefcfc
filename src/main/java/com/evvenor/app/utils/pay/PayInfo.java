/*
 * Parameters PayHelper sends to create a payment order: type, source id, amount in yuan and a JSON
 * text of extras.
 */
package com.evvenor.app.utils.pay;

/**
 * 创建支付订单的参数
 */
public class PayInfo {
	/**
	 * 支付的类型（1：活动报名）
	 */
	private int type;
	/**
	 * 支付对象的id
	 */
	private long srcId;
	/**
	 * 支付金额(元)
	 */
	private Double amount;
	/**
	 * 附加参数(JSON文本)，如数量、留言
	 */
	private String append;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSrcId() {
		return srcId;
	}

	public void setSrcId(long srcId) {
		this.srcId = srcId;
	}

	public Double getAmount() {
		return amount;
	}

	/**
	 * Takes a primitive but stores a boxed Double, so getAmount returns null until this is called.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getAppend() {
		return append;
	}

	public void setAppend(String append) {
		this.append = append;
	}
}
