/*
 * Shows one sponsorship record as six labelled read-only lines. It fetches the record by its id
 * from "ActivitySponsorAction.findSponsorDetail" and fills the lines in reset. reset also stores
 * the sponsored and recommended activity ids, which the two clickable lines use to open activity
 * detail pages.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;

public class ZanzhuDetailActivity extends BaseFormActivity2 {
	/**
	 * Intent extra key for the sponsorship id; 0 is used when it is absent.
	 */
	public static final String PARAMS_SUPPORT_ID = "SUPPORT_ID";
	private long supportId;
	private Long activityId;
	private Long recomendActivityId;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportId = getIntent().getLongExtra(PARAMS_SUPPORT_ID, 0);
		initComponent();
		// initComponent must run first, because reset writes into the lines by their keys.
		queryData();
	}

	private void initComponent() {
		addLine( new LineViewData("activity").setLabel("活动名称").setAction("viewActivity"));
		addLine( new LineViewData("amount").setLabel("赞助金额"));
		addLine( new LineViewData("msg").setLabel("留言"));
		addLine( new LineViewData("recommendActivity").setLabel("推荐活动").setAction("viewRecommendActivity"));
		addLine( new LineViewData("hideName").setLabel("匿名赞助"));
		addLine( new LineViewData("sendTime").setLabel("赞助时间"));
	}

	/**
	 * The money is shown with the suffix "元", so "20" appears as "20元". getLong returns null for a
	 * missing id, which makes the matching tap in onAction do nothing.
	 */
	final void reset(JSONObject ret) {
		activityId = ret.getLong("activityId");
		setLineData("activity", ret.getString("title"));
		setLineData("amount", ret.getString("money") + "元");
		setLineData("msg", ret.getString("remark"));
		recomendActivityId = ret.getLong("refererActivityId");
		setLineData("recommendActivity", ret.getString("refererActivityName"));
		// "否" (no) appears only when openFlag is exactly true; false or a missing flag shows "是"
		// (yes).
		setLineData("hideName", Boolean.TRUE.equals(ret.getBoolean("openFlag")) ? "否" : "是");
		setLineData("sendTime", ret.getString("time"));
	}

	public boolean onAction(String action, SysEvent event) {
		// Taps that arrive before the query returns find a null id and are ignored here.
		if ("viewActivity".equals(action) && activityId != null) {
			ActivityService.openDetailPage(this, activityId, true);
		}

		if ("viewRecommendActivity".equals(action) && recomendActivityId != null) {
			ActivityService.openDetailPage(this, recomendActivityId, true);
		}
		return super.onAction(action, event);
	}

	private void queryData() {
		mRequestTask.invoke("ActivitySponsorAction.findSponsorDetail", supportId, new RequestListener() {

			@Override
			public void execute(TaskData taskData) {
				// A null taskData leaves every line without a value.
				if (taskData != null) {
					JSONObject ret = (JSONObject) taskData.getData();
					reset(ret);
				}
			}
		}, new InvokeConfig());
	}


	public Object getTitleBar() {
		return "赞助详情";
	}

}
