/*
 * Shows a pending order loaded by id and lets the user pay it through AliPayHelper. While the
 * order is payable, mHandler runs a once-per-second countdown to the server's expiry time and
 * disables the pay button when it runs out. An unpayable order has its button disabled at load
 * with the server's text. A successful payment opens OrderActivity and closes this screen, and the
 * finish override reports RESULT_OK to the caller on each close.
 */
package com.evvenor.app.ui.a.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.order.OrderActivity_;
import com.evvenor.app.ui.pay.AliPayHelper;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 支付
 */
@EActivity(R.layout.activity_order_pay)
public class PayActivity extends BaseActivity {

    /**
     * Intent extra key under which mOrderId arrives.
     */
    public static final String PARAMS_ORDER_ID = "ORDER_ID";

    @ViewById(R.id.txt_order_num)
    TextView mOrderTextView;

    @ViewById(R.id.txt_txt1)
    TextView mContentTextView;

    @ViewById(R.id.txt_datetime)
    TextView mTimeTextView;

    @ViewById(R.id.txt_content)
    TextView mPriceTextView;

    @ViewById(R.id.txt_common_title)
    TextView mTitleTextView;

    @ViewById(R.id.rb_pay_type_alipay)
    RadioButton mPayTypeRadioButton;

    // 过期时间
    long mExpressTime;
    /**
     * Milliseconds left, recomputed from mExpressTime and the clock on each tick. Days, hours and
     * minutes are then subtracted, so after formatting it holds only the leftover of at most one
     * minute.
     */
    long mResidueTime;

    @ViewById(R.id.txt_time)
    TextView mMsgTextView;

    @Extra(PARAMS_ORDER_ID)
    long mOrderId;

    @ViewById(R.id.btn_pay_ok)
    Button mPayButton;

    @AfterViews
    void buildComponent() {
        mTitleTextView.setText("支付");
        fetchOrderMsg();
    }

    private void fetchOrderMsg() {
        //获取支付订单信息
        mRequestTask.invoke("AccountAction.loadPayOrderDetail", mOrderId, new RequestListener() {

            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() == null) {
                    return;
                }
                JSONObject data = (JSONObject) taskData.getData();
                mOrderTextView.setText(data.getLongValue("orderNo") + "");
                mContentTextView.setText(data.getString("title"));
                mTimeTextView.setText(data.getString("createTime"));
                // amount is in hundredths, so 1999 shows as ¥19.99; 1500 shows as ¥15.0 because
                // the double is concatenated without formatting.
                mPriceTextView.setText("¥" + data.getIntValue("amount") * 1.0 / 100);
                // express is an epoch time in milliseconds, since the handler subtracts
                // System.currentTimeMillis from it.
                mExpressTime = data.getLongValue("express");
                // A non-payable order gets no countdown, and its button shows payableText and is
                // disabled.
                if (!data.getBooleanValue("payable")) {
                    mMsgTextView.setVisibility(View.GONE);
                    mPayButton.setText(data.getString("payableText"));
                    mPayButton.setEnabled(false);
                    mPayButton.setBackgroundResource(R.drawable.bg_common_btn_disabled);
                } else {
                    // Starts the countdown: message 1 draws once and then hands over to message 2.
                    mHandler.sendEmptyMessage(1);

                }

            }
        });

    }

    @Click(R.id.btn_pay_ok)
    void doPay() {
        // 调用支付宝支付
        AliPayHelper.doPay(mActivity, mOrderId + "", new PayCallback() {

            @Override
            public void callback(boolean success, JSONObject data, JSONObject resultObj) {
                // Only success is handled; otherwise the screen stays open so the user can try
                // again.
                if (success) {
                    showToast("支付成功。");
                    // 跳转到订单界面
                    OrderActivity_.intent(mActivity).mOrderType(2).start();
                    setResult(Activity.RESULT_OK);
                    PayActivity.this.finish();
                }
            }
        });

    }

    /**
     * Sets RESULT_OK on each close, including the back key and the success path, which makes
     * AReportActivity close as well.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so none run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Both messages format the time left. For 90,061,000 ms this gives 1天 (leaving 3,661,000), 1小时
     * (leaving 61,000), 1分 (leaving 1,000) and 1秒. A unit is taken only when the remainder is
     * above it, so exactly 60,000 ms prints as 60秒.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                mResidueTime = mExpressTime - System.currentTimeMillis();
                String residueTime = "";
                if (mResidueTime > 24 * 1000 * 3600) {

                    int day = (int) (mResidueTime / 1000 / 60 / 60 / 24);
                    residueTime = day + "天";
                    mResidueTime = (long) (mResidueTime - day * 1000 * 3600 * 24);
                }
                if (mResidueTime > 60 * 60 * 1000) {

                    int hour = (int) (mResidueTime / 1000 / 60 / 60);
                    residueTime += hour + "小时";
                    mResidueTime = (long) (mResidueTime - hour * 1000 * 3600);
                }
                if (mResidueTime > 60 * 1000) {
                    int miniute = (int) (mResidueTime / 1000 / 60);
                    residueTime += miniute + "分";
                    mResidueTime = (long) (mResidueTime - miniute * 1000 * 60);
                }
                residueTime += mResidueTime / 1000 + "秒";
                int color = getResources().getColor(android.R.color.holo_red_light);

                String text = getString(R.string.string_pay_tip, residueTime);
                // The red span runs from the first to the last space in the formatted tip string.
                SpannableString builder = Globals.createSpannableText(text, text.indexOf(" "), text.lastIndexOf(" "), color);

                mMsgTextView.setText(builder);
                // Hands over to message 2, which then repeats every second.
                mHandler.sendEmptyMessageDelayed(2, 1 * 1000);
            } else if (msg.what == 2) {
                mResidueTime = mExpressTime - System.currentTimeMillis();
                String residueTime = "";
                if (mResidueTime > 24 * 1000 * 3600) {

                    int day = (int) (mResidueTime / 1000 / 60 / 60 / 24);
                    residueTime = day + "天";
                    mResidueTime = (long) (mResidueTime - day * 1000 * 3600 * 24);
                }
                if (mResidueTime > 60 * 60 * 1000) {

                    int hour = (int) (mResidueTime / 1000 / 60 / 60);
                    residueTime += hour + "小时";
                    mResidueTime = (long) (mResidueTime - hour * 1000 * 3600);
                }
                if (mResidueTime > 60 * 1000) {
                    int miniute = (int) (mResidueTime / 1000 / 60);
                    residueTime += miniute + "分";
                    mResidueTime = (long) (mResidueTime - miniute * 1000 * 60);
                }
                residueTime += mResidueTime / 1000 + "秒";
                int color = getResources().getColor(android.R.color.holo_red_light);

                String text = getString(R.string.string_pay_tip, residueTime);
                SpannableString builder = Globals.createSpannableText(text, text.indexOf(" "), text.lastIndexOf(" "), color);

                mMsgTextView.setText(builder);
                // When the leftover is zero or negative the ticks stop and the button is disabled
                // with a timeout text; otherwise another tick is scheduled one second later.
                if (mResidueTime <= 0) {
                	 mHandler.removeMessages(2);
                     mMsgTextView.setVisibility(View.GONE);
                	mPayButton.setText("订单已超时，无法支付");
                    mPayButton.setEnabled(false);
                    mPayButton.setBackgroundResource(R.drawable.bg_common_btn_disabled);
                 
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 1 * 1000);
                }
               
            }
        }
    };

}
