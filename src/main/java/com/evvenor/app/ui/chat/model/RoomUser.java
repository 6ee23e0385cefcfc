/*
 * Bean for one conversation member row. It also carries two settings-screen fields, type and del,
 * which describe grid cells rather than stored member data.
 */
package com.evvenor.app.ui.chat.model;

/**
 * 会话成员(本地roomusers表的一行)
 */
public class RoomUser {

	private int id;
	private long createtime;
	private String icon;
	private String roomid;
	private String title;// 显示名
	private String userid;
	private String ownerId;// 本地所属用户
	private String convId;
	private boolean serviceFlag;// 是否客服
	/**
	 * Ordinary member cells keep the int default 0 unless one of these values is set.
	 */
	private int type;// 群设置中的格子：1添加成员，2删除成员
	/**
	 * Defaults to false, so a new member cell starts outside delete mode.
	 */
	private boolean del;// 群设置中处于删除状态

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public void setServiceFlag(boolean serviceFlag) {
		this.serviceFlag = serviceFlag;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isServiceFlag() {
		return serviceFlag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}
}
