/*
 * Shows a read-only detail form for one red packet. onCreate reads the packet id from the intent,
 * builds the labelled lines, then asks the server for the detail. The response fills those lines
 * through reset and stores the two activity ids that onAction needs to open linked pages. The
 * claim-status line opens the support detail for the same packet id.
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

public class RedBagDetailActivity extends BaseFormActivity2 {

    /**
     * Intent extra key for the packet id; if the caller leaves it out, the id read in onCreate
     * falls back to 0.
     */
    public static final String PARAMS_REDBAG_ID = "REDBAG_ID";
    /**
     * Boxed so it stays null until a response sets it; the matching tap in onAction does nothing
     * while it is null.
     */
    private Long activityId;
    private Long recomendActivityId;
    private long redbagId;

    @Override
    public Object getTitleBar() {
        return "红包详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redbagId = getIntent().getLongExtra(PARAMS_REDBAG_ID, 0);
        // Lines must be added before the query, because reset writes to them by the same keys
        // ("activity", "amount" and so on).
        initComponent();
        queryData();
    }

    private void initComponent() {
        // The action names set here are the strings that onAction compares against.
        addLine(new LineViewData("activity").setLabel("活动名称").setAction("viewActivity"));
        addLine(new LineViewData("amount").setLabel("总金额"));
        addLine(new LineViewData("number").setLabel("个数"));
        addLine(new LineViewData("recommendActivity").setLabel("推荐活动").setAction("viewRecommendActivity"));
        addLine(new LineViewData("msg").setLabel("台词"));
        addLine(new LineViewData("sendTime").setLabel("发送时间"));
        addLine(new LineViewData("getDetail").setLabel("领取情况").setAction("viewDetail"));
    }

    /**
     * Runs from the request callback; fastjson's getLong gives null for a missing field, which
     * leaves the matching tap inert.
     */
    final void reset(JSONObject data) {
        activityId = data.getLong("activityId");
        setLineData("activity", data.getString("title"));
        // Appends the yuan unit to the raw value, so a money value of 5 shows as "5元".
        setLineData("amount", data.getString("money") + "元");
        setLineData("number", data.getString("num") + "个");
        recomendActivityId = data.getLong("refererActivityId");
        setLineData("recommendActivity", data.getString("refererActivityName"));
        setLineData("msg", data.getString("remark"));
        setLineData("sendTime", data.getString("time"));
        setLineData("getDetail", data.getString("getDetail"));
    }

    @Override
    public boolean onAction(String actionName, SysEvent event) {
        // The three checks are not exclusive, and super.onAction runs after whichever of them
        // matched.
        if ("viewActivity".equals(actionName) && activityId != null) {
            ActivityService.openDetailPage(this, activityId, true);
        }
        if ("viewRecommendActivity".equals(actionName) && recomendActivityId != null) {
            ActivityService.openDetailPage(this, recomendActivityId, true);
        }
        if ("viewDetail".equals(actionName)) {
            ActivityService.openSupportDetail(this, 0, redbagId);
        }
        return super.onAction(actionName, event);
    }

    private void queryData() {
        mRequestTask.invoke("ActivitySponsorAction.findSponsorDetail", redbagId, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                // A null result leaves every line blank.
                if (data == null) {
                    return;
                }
                // Assumes the payload is a JSON object holding the keys read in reset.
                JSONObject obj = (JSONObject) data.getData();
                reset(obj);
            }
        }, new InvokeConfig());
    }
}
