/*
 * A plain bean for one guide in the waterfall list. It holds a long id, a name and name notes, two
 * image strings (icon and background) and two int counters. Each field has one getter and one
 * setter, and none of them validates its value.
 */
package com.evvenor.app.model;

/**
 * 瀑布流中的一位行家
 */
public class TourGuide {

	private long id;
	private String name;
	private String nameNotes;
	private String icon;
	private String backimg;
	/**
	 * Both counters are stored exactly as given; no range is applied here.
	 */
	private int activityNum;
	private int goodReplyRate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameNotes() {
		return nameNotes;
	}

	public void setNameNotes(String nameNotes) {
		this.nameNotes = nameNotes;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBackimg() {
		return backimg;
	}

	public void setBackimg(String backimg) {
		this.backimg = backimg;
	}

	public int getActivityNum() {
		return activityNum;
	}

	public void setActivityNum(int activityNum) {
		this.activityNum = activityNum;
	}

	public int getGoodReplyRate() {
		return goodReplyRate;
	}

	public void setGoodReplyRate(int goodReplyRate) {
		this.goodReplyRate = goodReplyRate;
	}
}
