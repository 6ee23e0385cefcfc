/*
 * Shows one flower gift's details as five labeled rows, filled from the
 * "ActivitySponsorAction.findSponsorDetail" response for the id in the SUPPORT_ID extra. reset
 * copies the title, count (with 朵), money (with 元), remark and time into the rows. It also keeps
 * activityId so that tapping the activity row opens that activity's detail page. The rows stay
 * empty until the response arrives.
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

public class GiveFlowerDetailActivity extends BaseFormActivity2 {

	public static final String PARAMS_SUPPORT_ID = "SUPPORT_ID";
	/**
	 * 0 when the extra is missing; sent to the service as is.
	 */
	private long supportId;
	/**
	 * Null until reset runs, which is why onAction checks it before opening the activity.
	 */
	private Long activityId;

	@Override
	public Object getTitleBar() {
		return "赠花详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		supportId = getIntent().getLongExtra(PARAMS_SUPPORT_ID, 0);

		initComponent();

		queryData();

	}

	private void initComponent() {
		// The row keys here must match those passed to setLineData in reset.
		this.addLine(new LineViewData("activity").setLabel("活动名称").addMiddle("").setAction("viewActivity"));
		this.addLine(new LineViewData("number").setLabel("个数"));
		this.addLine(new LineViewData("amount").setLabel("总金额"));
		this.addLine(new LineViewData("msg").setLabel("留言"));
		this.addLine(new LineViewData("sendTime").setLabel("赠送时间"));
	}

	final void reset(JSONObject data) {
		// getLong yields null when the key is absent, which leaves the activity row without
		// effect.
		this.activityId = data.getLong("activityId");
		setLineData("activity", data.getString("title"));
		setLineData("number", data.getString("num") + "朵");
		setLineData("amount", data.getString("money") + "元");
		setLineData("msg", data.getString("remark"));
		setLineData("sendTime", data.getString("time"));
	}

	@Override
	public boolean onAction(String action, SysEvent se) {
		if ("viewActivity".equals(action)) {
			if (activityId != null) {
				ActivityService.openDetailPage(this, activityId, true);
			}
		}
		return super.onAction(action, se);
	}

	private void queryData() {
		// send get data invoke
		this.mRequestTask.invoke("ActivitySponsorAction.findSponsorDetail", supportId, new RequestListener() {
			public void execute(TaskData result) {
				// A null result is ignored and the rows stay blank.
				if (result != null) {
					JSONObject data = (JSONObject) result.getData();
					reset(data);
				}
			}
		}, new InvokeConfig());
	}

}
