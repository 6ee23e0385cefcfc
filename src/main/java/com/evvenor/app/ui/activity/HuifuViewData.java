/*
 * Settings bean for HuifuView whose setters return this, so a caller can build it in one
 * expression. HuifuView uses height as its minimum height and sends the int id as the parameter
 * for both reply and delete.
 */
package com.evvenor.app.ui.activity;

/**
 * 回复视图的设置
 */
public class HuifuViewData {
	private boolean hasDelete;// 是否可删除
	private int height;// 高度（像素）
	private int activityid;// 被回复的记录id
	/**
	 * Shown as the message of the confirmation dialog before a delete is sent.
	 */
	private String delete;// 删除时的确认提示
	private String deleteUrl;// 删除调用的接口
	private String postUrl;// 回复调用的接口

	public boolean isHasDelete() {
		return hasDelete;
	}

	public HuifuViewData setHasDelete(boolean hasDelete) {
		this.hasDelete = hasDelete;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public HuifuViewData setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getActivityid() {
		return activityid;
	}

	public HuifuViewData setActivityid(int activityid) {
		this.activityid = activityid;
		return this;
	}

	public String getDelete() {
		return delete;
	}

	public HuifuViewData setDelete(String delete) {
		this.delete = delete;
		return this;
	}

	public String getDeleteUrl() {
		return deleteUrl;
	}

	public HuifuViewData setDeleteUrl(String deleteUrl) {
		this.deleteUrl = deleteUrl;
		return this;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public HuifuViewData setPostUrl(String postUrl) {
		this.postUrl = postUrl;
		return this;
	}
}
