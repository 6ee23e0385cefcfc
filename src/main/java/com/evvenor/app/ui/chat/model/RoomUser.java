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
}
