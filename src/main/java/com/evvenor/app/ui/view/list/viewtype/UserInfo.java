/*
 * Immutable pair of a member's display name and numeric member id, set once in the constructor.
 */
package com.evvenor.app.ui.view.list.viewtype;

/**
 * TextLabelView中显示的成员：名字及成员id
 */
public class UserInfo {
	private String name;
	private int memberId;

	public UserInfo(String name, int memberId) {
		this.name = name;
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public int getMemberId() {
		return memberId;
	}
}
