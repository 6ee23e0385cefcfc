/*
 * Shows a read-only detail form for one withhold record: onCreate reads the record id from the
 * intent, adds three labelled lines, then requests the record and fills those lines from the
 * response JSON through reset.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;

public class WithholdDetailActivity
        extends BaseFormActivity2 {
    public static final String PARAMS_SUB_ID = "SUB_ID";

    @Override
    public Object getTitleBar() {
        return "预扣单详情";
    }

    private Long subid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is still sent as the request id.
        subid = getIntent().getLongExtra(PARAMS_SUB_ID, 0L);
        // Lines must exist before the query, because reset fills them by these same keys.
        initComponent();
        queryData();
    }

    private void initComponent() {
        addLine(new LineViewData("holdAmount").setLabel("预扣金额"));
        addLine(new LineViewData("holdReson").setLabel("预扣原因"));
        addLine(new LineViewData("holdTime").setLabel("预扣时间"));
    }

    final void reset(JSONObject detail) {
        // The amount is divided by 100 as a double, so 12345 shows as ￥123.45; a missing amount
        // reads as 0.
        setLineData("holdAmount", "￥" + (detail.getDoubleValue("amount") / 100));
        setLineData("holdReson", detail.getString("content"));
        setLineData("holdTime", detail.getString("createTime"));
    }

    private void queryData() {
        mRequestTask.invoke("ActivitySubRecordAction.subRecord", subid, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                // Null response data leaves every line unfilled.
                if (data != null) {
                    JSONObject json = (JSONObject) data.getData();
                    reset(json);
                }
            }
        }, new InvokeConfig());
    }
}
