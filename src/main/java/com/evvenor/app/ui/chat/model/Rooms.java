/*
 * Bean for one conversation row: ids, last message text, timestamps, icon, shield and reminder
 * settings, title, type, service flag, unread count, owner and member total. It implements
 * Serializable, so instances can be put into an Intent or Bundle whole.
 */
package com.evvenor.app.ui.chat.model;

import java.io.Serializable;

/**
 * 会话(本地rooms表的一行)
 */
public class Rooms implements Serializable {

	/**
	 * A fixed version id lets Java serialization read older stored forms after fields are added;
	 * the new fields then take their default values.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String convId;
	private String content;// 最后一条消息
	private long createtime;
	private String icon;
	private int msg_shield;// 屏蔽消息
	private int msg_tip_settings;// 消息提醒设置，0为提醒
	private String title;
	private int type;
	private boolean serviceFlag;
	/**
	 * Stays 0 until a count is set, so a new row reads as having no unread messages.
	 */
	private int unread_count;// 未读数
	private long updatetime;
	private String userId;
	/**
	 * Likewise 0 by default, which differs from a group whose real member count has been loaded.
	 */
	private int total;// 成员人数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMsg_shield(int msg_shield) {
		this.msg_shield = msg_shield;
	}

	public int getMsg_tip_settings() {
		return msg_tip_settings;
	}

	public void setMsg_tip_settings(int msg_tip_settings) {
		this.msg_tip_settings = msg_tip_settings;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setServiceFlag(boolean serviceFlag) {
		this.serviceFlag = serviceFlag;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isServiceFlag() {
		return serviceFlag;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public String getUserId() {
		return userId;
	}

	public int getTotal() {
		return total;
	}
}
