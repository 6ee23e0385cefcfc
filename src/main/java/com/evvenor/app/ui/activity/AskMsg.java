/*
 * A bean for one reply to a sign-up question. It holds the reply text, the activity id, the id of
 * the question being answered and that question's text. The two ids are boxed Longs, so they can
 * be null when unset.
 */
package com.evvenor.app.ui.activity;

/**
 * 报名咨询的回复
 */
public class AskMsg {
	private String content;// 回复内容
	private Long activityId;// 活动id
	private Long refActivityQuestionId;// 回复的咨询id
	private String questionContent;// 咨询内容

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public Long getRefActivityQuestionId() {
		return refActivityQuestionId;
	}

	public void setRefActivityQuestionId(Long refActivityQuestionId) {
		this.refActivityQuestionId = refActivityQuestionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}
}
