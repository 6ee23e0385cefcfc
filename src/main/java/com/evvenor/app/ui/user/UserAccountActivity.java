/*
 * Account summary screen with four rows: balance, withdrawable balance, pending payments and
 * unsettled amount. Rows are created with zero placeholders in onCreate and filled from
 * AccountAction.getAccountInfo on every resume, so the figures refresh when the user returns from
 * a sub-page. Tapping a row raises its action string, which onAction maps to the matching record
 * list.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 用户账户
 */

public class UserAccountActivity extends BaseFormActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first argument is the row key that setLineData uses later; the action string is what
        // onAction receives when the row is tapped.
        addLine(new LineViewData("less").setLabel("帐户余额").addMiddle("¥0.00").setAction("showaccountrecord"));
        addLine(new LineViewData("cash").setLabel("可提现余额").addMiddle("¥0.00").setAction("showcash"));
        addLine(new LineViewData("wait").setLabel("等待支付").addMiddle("0").setAction("showpay"));
        addLine(new LineViewData("unclear").setLabel("未结算").addMiddle("¥0.00").setAction("unclear"));
    }


    @Override
    protected void onResume() {
        mRequestTask.invoke("AccountAction.getAccountInfo", null, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                JSONObject obj = (JSONObject) data.getData();
                // Amounts arrive as integer cents, and dividing by 100.0 gives yuan: 1234 shows as
                // ¥12.34, while 1200 shows as ¥12.0 because Double formatting keeps a single
                // trailing decimal.
                setLineData("less", "¥" + (obj.getInteger("amount") / 100.0));
                setLineData("cash", "¥" + (obj.getInteger("cashAmount") / 100.0));
                // The pending-payment entry is a count, so it is shown as-is without scaling or a
                // currency sign.
                setLineData("wait", "" + obj.getInteger("needPayNum"));
                setLineData("unclear", "¥" + (obj.getInteger("notbamount") / 100.0));
            }
        });
        super.onResume();
    }

    @Override
    public boolean onAction(String action, SysEvent event) {
        if (action.equals("showaccountrecord")) {
            ViewHelper.openPage(this, UserAccountRecordActivity.class);
        }
        if (action.equals("showcash")) {
            ViewHelper.openPage(this, UserAccountCashRecordActivity.class);
        }
        if (action.equals("showpay")) {
            ViewHelper.openPage(this, UserAccountPayRecordActivity.class);
        }
        if (action.equals("unclear")) {
            ViewHelper.openPage(this, UserAccountClearRecordActivity.class);
        }
        // Each check runs on its own, and super is called afterwards whatever the action.
        return super.onAction(action, event);
    }

    @Override
    public Object getTitleBar() {
        return "我的帐户";
    }
}
