/*
 * Builds a form for sending a red packet (a cash gift split into a chosen number of random shares)
 * tied to the activity whose id arrives in the launching intent, then pays for it. initComponent
 * adds rows for total amount, count, an optional recommended activity and a message, plus a commit
 * button. onAction routes the button code to submit, which validates the inputs and hands them to
 * doPay. doPay builds the payment order and, on success, refreshes listeners, opens the sponsor
 * detail page and closes this screen.
 */
package com.evvenor.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.user.UserActListActivity;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.pay.PayHelper;
import com.evvenor.app.utils.pay.PayInfo;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CreateRedBagActivity extends BaseFormActivity2 {

    /**
     * Read by both the decimal-trimming watcher and submit; the watcher holds this field rather
     * than the Editable it receives, so the field must be assigned before the listener is
     * attached.
     */
    EditTextWithDel mAmountField;

    private EditTextWithDel mNumberField;
    private EditTextWithDel mMessageField;

    /**
     * Intent extra key under which callers pass the owning activity id; onCreate reads it.
     */
    public static final String PARAMS_ACTIVITY_ID = "ACTIVIYT_ID";
    /**
     * Defaults to 0 when the launching intent carries no id, and is sent as the payment source id.
     */
    private long activityId;
    /**
     * Stays null until the user picks an activity in the selAct row; doPay only adds it to the
     * order when set.
     */
    Long recommendActivityId;

    @Override
    public Object getTitleBar() {
        return "红包赞助";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityId = getIntent().getLongExtra(PARAMS_ACTIVITY_ID, 0);
        initComponent();

    }

    private void initComponent() {

        // fillParams gets weight 1 so the input stretches across the row, while wrapParams keeps
        // the unit label at its natural width beside it.
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        fillParams.weight = 1;

        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

        LinearLayout layout = new LinearLayout(this);

        mAmountField = new EditTextWithDel(this);
        mAmountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mAmountField.setGravity(Gravity.RIGHT | Gravity.CENTER);
        mAmountField.setHint("填写金额");
        mAmountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keep at most two decimal places
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Trims input to two decimals, e.g. "12.345": last dot at 2, length 6, 6 - 2 = 4 >
                // 3, so it becomes "12.34". indexOf > 0 leaves input starting with a dot
                // untouched. The setText call re-runs this watcher, but the shortened text then
                // fails the check, so it stops after one pass.
                if (text.indexOf(".") > 0 && text.length() - text.lastIndexOf(".") > 3) {
                    text = text.substring(0, text.lastIndexOf(".") + 3);
                    mAmountField.setText(text);
                    // Moves the cursor to the end, since replacing the text would otherwise reset
                    // its position.
                    mAmountField.setSelection(text.length());
                }

            }
        });
        TextView moneyUnitLabel = new TextView(this);
        moneyUnitLabel.setGravity(Gravity.CENTER);
        moneyUnitLabel.setTextColor(getResources().getColor(R.color.light_blue1));
        moneyUnitLabel.setTextSize(15);
        moneyUnitLabel.setText("元");
        layout.addView(mAmountField, fillParams);
        layout.addView(moneyUnitLabel, wrapParams);
        addLine(new LineViewData("mAmountField").setLabel("总金额").addMiddle(layout).setAlign(3));

        addLine(FormHelper.createTitleField(this, "每人抽到的金额随机,其中20%将赞助活动经费"));

        mNumberField = new EditTextWithDel(this);
        mNumberField.setInputTypeForNum();
        mNumberField.setGravity(Gravity.RIGHT);
        mNumberField.setHint("填写个数");
        TextView label = new TextView(this);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.light_blue1));
        label.setTextSize(15);
        label.setText("个");
        LinearLayout wrapitem = new LinearLayout(this);
        wrapitem.addView(mNumberField, fillParams);
        wrapitem.addView(label, wrapParams);
        addLine(new LineViewData("mNumberField").setLabel("个数").addMiddle(wrapitem).setAlign(3));


        // The action code "selAct" is handled in onAction; the row's displayed value is filled in
        // later through setLineData.
        addLine(new LineViewData("selAct").setLabel("推荐活动").setAction("selAct"));

        mMessageField = new EditTextWithDel(this);
        mMessageField.setHint("恭喜发财，万事如意！");
        addLine(new LineViewData("mMessageField").setLabel("台词").addMiddle(mMessageField).setAlign(3));

        addLine(new LineViewData().setMinHeight(100).setLineBackgroundColor(R.color.transparent), 0);

        Button btn = ViewHelper.createCommonButton(mActivity, new CommonButtonData("commit", "发送红包").setWidth(300));

        addLine(new LineViewData().addMiddle(btn).setLineBackgroundColor(R.color.transparent).setAlign(4),0);
        addLine(new LineViewData().addMiddle("24小时内未被领取，红包金额将原路退回").setLineBackgroundColor(R.color.transparent).setAlign(4),0);

    }

    @Override
    public boolean onAction(String code, SysEvent event) {

        // Both checks run independently and the call always falls through to the base onAction, so
        // other codes still reach the parent class.
        if ("commit".equals(code)) {
            submit();
        }

        if ("selAct".equals(code)) {
            ViewHelper.openPage(mActivity, UserActListActivity.class, 1, null, null, new ActivityResultHandler() {
                @Override
                public void execute(Context context, int requestCode, int resultCode, Intent data) {
                    if (resultCode == RESULT_OK) {
                        // The picked activity comes back as a Map under "actInfo"; its id becomes
                        // recommendActivityId and its title is shown in the selAct row.
                        Map map = ( Map ) data.getExtras().get("actInfo");
                        if (map != null) {
                            recommendActivityId = Long.parseLong(map.get("id").toString());
                            setLineData("selAct", map.get("title"));
                        }
                    }
                }
            });
        }

        return super.onAction(code, event);
    }


    private void submit() {
        String sumNumber = mAmountField.getText().toString();
        String number = mNumberField.getText().toString();
        String message = mMessageField.getText().toString();
        // Empty or blank amount and count stop submission before any parsing.
        if (sumNumber == null || "".equals(sumNumber.trim())) {
            showError("请填写总金额！");
            return;
        }
        if (number == null || "".equals(number.trim())) {
            showError("请填写个数！");
            return;
        }
        double num;
        try {
            // A non-numeric amount such as "." is caught here and reported with the same prompt as
            // an empty amount.
            num = Double.parseDouble(sumNumber.trim());
        } catch (NumberFormatException e) {
            showError("请填写总金额！");
            return;
        }
        int cnt = Integer.parseInt(number.trim());
        // Rejects a count of zero; it also keeps the division below from dividing by zero.
        if (cnt <= 0) {
            showError("请填写个数！");
            return;
        }
        // Each share must average at least 0.01, e.g. 0.05 over 10 packets gives 0.005 and is
        // refused, while 0.10 over 10 gives exactly 0.01 and passes.
        if (( num / cnt ) < 0.01) {
            showError("平均应大于0.01元");
            return;
        }
        if (message == null || "".equals(message.trim())) {
            // A blank message falls back to the field's hint text, so the packet always carries a
            // remark.
            message = mMessageField.getHint().toString();
        }
        doPay(num, cnt, message);

    }

    /**
     * The order carries the total amount and this screen's activity id directly, while the packet
     * count, remark and optional recommended activity travel as a JSON string in the append field.
     */
    private void doPay(double sum, int cnt, String message) {
        PayInfo pf = new PayInfo();
        pf.setType(7);
        pf.setSrcId(activityId);
        pf.setAmount(sum);

        JSONObject append = new JSONObject();
        append.put("num", cnt);
        append.put("remark", message);

        if (recommendActivityId != null) {
            append.put("activityId", recommendActivityId);
        }

        pf.setAppend(append.toJSONString());

        // The callback reports the outcome; on success rlt is expected to contain a sponsorId,
        // which is read and passed to the support detail page.
        PayHelper.createPayOrder(this, pf, new PayCallback() {
            @Override
            public void callback(boolean isOk, JSONObject orderInfo, JSONObject rlt) {
                if (isOk) {
                    showToast("红包发送成功");
                    Long b = rlt.getLong("sponsorId");
                    // Broadcasts "refresh_space" so that other screens listening for it can reload
                    // after the new packet.
                    SysEventHelper.postAll("refresh_space", new SysEvent());
                    ActivityService.openSupportDetail(mActivity, 3, b);
                    // Closes this form after opening the detail page, so back navigation skips the
                    // completed form.
                    ViewHelper.finish(mActivity, 0, null, null);
                } else {
                    showToast("支付失败");
                }
            }
        });
    }

}
