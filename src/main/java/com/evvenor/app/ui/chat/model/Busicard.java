/*
 * Plain holder for a business card that is passed around chat code: member id, display name,
 * avatar and notes, each with a getter and setter.
 */
package com.evvenor.app.ui.chat.model;

/**
 * 名片：会员id、名字、头像、备注
 */
public class Busicard {

	private long mid;
	private String name;
	private String icon;
	private String notes;

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
