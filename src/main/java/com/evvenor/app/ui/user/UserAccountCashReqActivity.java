/*
 * Withdrawal request form that shows the withdrawable and month-to-date amounts, a fee tip and an
 * amount field. resetData loads the limits from AccountAction.getAccountInfo into obj. The save
 * action checks the entered yuan amount against those limits before sending it in cents to
 * AccountAction.saveCashRequest, and success finishes with RESULT_OK for the calling list.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 账户提现申请
 */
public class UserAccountCashReqActivity extends BaseFormActivity2 {

    /**
     * Holds the last account-info reply; onAction reads cashAmount (in cents) and minNum (in whole
     * yuan) from it.
     */
    JSONObject obj;
    EditTextWithDel mEditTextWithDel;

    @Override
    public Object getTitleBar() {
        return "申请提现";
    }

    @Override
    public Action[] getRightActions() {
        return new Action[]{
                new Action("save", "提交")
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLine(new LineViewData("cash").setLabel("可提现金额").addMiddle("¥0.00"));
        addLine(new LineViewData("month").setLabel("本月累计提现").addMiddle("¥0.00"));
        addLine(new LineViewData("tip").setAlign(4));

        mEditTextWithDel = new EditTextWithDel(this).setInputTypeForNum();
        addLine(new LineViewData("current").setLabel("本次提现").addMiddle(mEditTextWithDel).setAlign(3));

        resetData();
    }

    public void resetData() {
        mRequestTask.invoke("AccountAction.getAccountInfo", null, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                obj = (JSONObject) data.getData();
                setLineData("cash", "¥" + (obj.getInteger("cashAmount") / 100.0));
                setLineData("month", "¥" + (obj.getInteger("monthCashAmount") / 100.0));
                if (obj.getIntValue("minNum") > 0) {
                    mEditTextWithDel.setHint("最低提现额度为" + obj.getIntValue("minNum") + "元");
                }
                setLineData("tip", "每月提现超过" + obj.getIntValue("monthMaxNum") + "元时，多出部分需要收取" + obj.getIntValue("chargeRate") + "%的手续费");
            }
        });
    }

    @Override
    public boolean onAction(String action, SysEvent event) {
        if ("save".equals(action)) {
            try {
                // The entry is in yuan and is converted to rounded cents, so 50.5 becomes 5050; a
                // non-numeric entry throws and is reported by the catch below.
                Integer num = (int) Math.round(Double.valueOf("" + mEditTextWithDel.getText()) * 100);
                // Returning true on an error skips the super call.
                if (num <= 0 || num > obj.getIntValue("cashAmount")) {
                    showError("金额必需大于0且不能大于最多提现金额");
                    return true;
                } else if (num < obj.getIntValue("minNum") * 100) {
                    showError("提现金额必需大于" + obj.getIntValue("minNum") + "元");
                    return true;
                } else {
                    mRequestTask.invoke("AccountAction.saveCashRequest", num, new RequestListener() {
                        @Override
                        public void execute(TaskData data) {
                            ViewHelper.finish(UserAccountCashReqActivity.this, Activity.RESULT_OK, null, null);
                        }
                    });
                }
            } catch (Exception e) {
                showError("请填写正确的金额");
            }
        }
        return super.onAction(action, event);
    }
}
