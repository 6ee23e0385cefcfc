/*
 * Bean for one stored chat message: identifiers, sender and local owner, type, text or command
 * content, status, voice length and creation time, plus the live IM SDK message object.
 */
package com.evvenor.app.ui.chat.model;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 聊天消息(本地msgs表的一行)
 */
public class Msgs {

	/**
	 * Message id, used together with convid to place the message in a conversation.
	 */
	private String msg_id;
	private String convid;
	private String userid;// 发送者
	private String ownerId;// 本地所属用户
	private int msgtype;// 消息类型，负数为本地定义的类型
	private String content;
	private String msg_command;// 命令消息的原文
	private int status;
	private long secs;// 语音时长
	private long createtime;
	/**
	 * Kept alongside the row fields; nothing here keeps it in step with them, so setting it does
	 * not change content, msgtype or the other fields.
	 */
	private AVIMTypedMessage message;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getConvid() {
		return convid;
	}

	public void setConvid(String convid) {
		this.convid = convid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsg_command() {
		return msg_command;
	}

	public void setMsg_command(String msg_command) {
		this.msg_command = msg_command;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSecs() {
		return secs;
	}

	public void setSecs(long secs) {
		this.secs = secs;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public void setMessage(AVIMTypedMessage message) {
		this.message = message;
	}

	public AVIMTypedMessage getMessage() {
		return message;
	}
}
