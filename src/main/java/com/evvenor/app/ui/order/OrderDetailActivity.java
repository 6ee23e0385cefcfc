/*
 * Shows one order, loaded by id from AccountAction.loadOrderDetail, and offers actions to cancel
 * it, open the linked item, and pay or review, depending on the order's status and type. The
 * response is kept in mJsonOrderDetail and mOrderType, which onClick reads, and clicks do nothing
 * until that response has arrived. Type 1 orders lead to activity screens and type 2 orders to
 * commodity screens. Returning from payment (105) refetches the order, a successful review (156)
 * closes the screen, and every finish reports RESULT_OK to the caller.
 */
package com.evvenor.app.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.OnDialogListener;
import com.evvenor.app.ui.a.AActivity_;
import com.evvenor.app.ui.a.comment.CommentActivity_;
import com.evvenor.app.ui.a.comment.WriteActivity_;
import com.evvenor.app.ui.a.report.PayActivity_;
import com.evvenor.app.ui.village.commodity.CommodityDetailsActivity;
import com.evvenor.app.ui.village.commodity.buy.CommodityPayActivity;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {

    public static final String PARAMS_ORDER_REPLY = "ORDER_REPLY";
    /**
     * The order id is sent to the detail and cancel requests; the review flag comes from the
     * caller, not from the detail response.
     */
    @Extra("ORDER_ID")
    long mOrderId;
    @Extra(PARAMS_ORDER_REPLY)
    boolean mHasReply;

    @ViewById(R.id.title_text)
    TextView mTitleTextView;

    @ViewById(R.id.icon)
    RoundedImageView mSimpleDraweeView;
    @ViewById(R.id.a_title)
    TextView mATitleTextView;
    @ViewById(R.id.a_date)
    TextView mADateTextView;
    @ViewById(R.id.order_no)
    TextView mOrderNoTextView;
    @ViewById(R.id.order_time)
    TextView mTimeTextView;
    @ViewById(R.id.pay_time)
    TextView mPayTimeTextView;
    @ViewById(R.id.price)
    TextView mPriceTextView;
    @ViewById(R.id.desc)
    TextView mDescTextView;
    /**
     * Holds the last detail response. It stays null until a fetch returns data, and onClick uses
     * that as its readiness check.
     */
    JSONObject mJsonOrderDetail;
    @ViewById(R.id.cancel)
    Button mCancelButton;
    @ViewById(R.id.pay)
    Button mPayButton;
    /**
     * The order type taken from the response: 1 and 2 pick the activity or commodity screens.
     * Other values leave the subtitle unset and make the info click and the payment action do
     * nothing.
     */
    int mOrderType;

    @AfterViews
    void buildComponent() {
        mTitleTextView.setText("订单详情");
        // Fetched only after the views are bound, because the callback writes straight into them.
        fetchOrderDetail();
    }

    private void fetchOrderDetail() {
        mRequestTask.invoke("AccountAction.loadOrderDetail", mOrderId,
                new RequestListener() {

                    @Override
                    public void execute(TaskData taskData) {
                        // A null payload leaves the screen and mJsonOrderDetail as they were; on a
                        // first load, clicks then stay ignored.
                        if (taskData.getData() != null) {
                            mJsonOrderDetail = (JSONObject) taskData.getData();
                            loadImg(mJsonOrderDetail.getString("activityIcon"), mSimpleDraweeView);
                            mATitleTextView.setText(mJsonOrderDetail.getString("activityTitle"));
                            mOrderType = mJsonOrderDetail.getIntValue("type");
                            if (mOrderType == 1) {
                                mADateTextView.setText(mJsonOrderDetail.getString("activityTime"));
                            } else if (mOrderType == 2) {
                                mADateTextView.setText(mJsonOrderDetail.getString("secondTitle"));
                            }

                            // Concatenating with "" turns the long order number into text; a
                            // missing orderNo shows 0.
                            mOrderNoTextView.setText("" + mJsonOrderDetail.getLongValue("orderNo"));
                            mTimeTextView.setText(mJsonOrderDetail.getString("createTime"));

                            mPayTimeTextView.setText(mJsonOrderDetail.getString("payTime"));
                            mPriceTextView.setText("¥" + mJsonOrderDetail.getString("moneyText"));
                            mDescTextView.setText(mJsonOrderDetail.getString("moneyItems") + mJsonOrderDetail.getString("otherItems"));

                            // The status drives the buttons. Status 1 keeps cancel and offers
                            // payment. Status 2 hides cancel and offers viewing or writing a
                            // review, based on mHasReply. Any other status hides cancel and
                            // disables the pay button, which is labelled with the server's
                            // statusText.
                            int status = mJsonOrderDetail.getIntValue("status");
                            mPayButton.setTag(status);
                            if (status == 1) {
                                mPayButton.setText("立即支付");
                                mPayButton.setBackgroundResource(R.drawable.blue_btn_bg);
                            } else if (status == 2) {
                                mCancelButton.setVisibility(View.GONE);
                                if (mHasReply) {
                                    mPayButton.setText("查看评价");
                                } else {
                                    mPayButton.setText("评价");
                                }
                                mPayButton.setBackgroundResource(R.drawable.yellow_btn_bg);
                            } else {
                                mCancelButton.setVisibility(View.GONE);
                                mPayButton.setText(mJsonOrderDetail.getString("statusText"));
                                mPayButton.setEnabled(false);
                                mPayButton.setBackgroundResource(R.drawable.gray_btn_bg);
                            }


                        }
                    }
                });
    }

    @Click({R.id.cancel, R.id.a_info, R.id.pay})
    void onClick(View view) {
        // Until a non-empty detail has loaded, every click is ignored, since each branch reads its
        // fields.
        if (mJsonOrderDetail == null || mJsonOrderDetail.isEmpty()) {
            return;
        } else {
            switch (view.getId()) {
                // Cancelling asks for confirmation first. The caller is told RESULT_OK and the
                // screen closes only after the cancel request responds.
                case R.id.cancel:
                    // 是否确认取消？
                    DialogHelper.showTipDialog(mActivity, "是否确认取消？", "确认", new OnDialogListener() {

                        @Override
                        public void execute() {
                            mRequestTask.invoke("AccountAction.cancelPayOrder", mOrderId, new RequestListener() {

                                @Override
                                public void execute(TaskData taskData) {
                                    showToast("取消成功");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    });
                    break;
                case R.id.a_info:

                    // activityId names the linked item for both types: an activity screen for type
                    // 1, or CommodityDetailsActivity with COMMODITY_ID for type 2.
                    if (mOrderType == 1) {
                        AActivity_.intent(mActivity).mAId(mJsonOrderDetail.getLongValue("activityId")).start();
                    } else if (mOrderType == 2) {
                        Intent intent = new Intent(mActivity, CommodityDetailsActivity.class);
                        intent.putExtra("COMMODITY_ID", mJsonOrderDetail.getLongValue("activityId"));
                        startActivity(intent);
                    }
                    break;

                case R.id.pay:

                    // The status is read from the stored detail, so it matches what
                    // fetchOrderDetail last displayed.
                    int status = mJsonOrderDetail.getIntValue("status");

                    if (status == 1) {

                        if (mOrderType == 1) {
                            // Both payment screens use request 105, whose result refetches the
                            // order, so the buttons reflect the new status.
                            PayActivity_.intent(mActivity).mOrderId(mOrderId).startForResult(105);
                        } else if (mOrderType == 2) {
                            Intent intent = new Intent(mActivity, CommodityPayActivity.class);
                            intent.putExtra("ORDERID", mOrderId);
                            startActivityForResult(intent, 105);
                        }


                    } else if (status == 2) {
                        // A reviewed order opens the review list keyed by activityId. Otherwise
                        // the writer posts ActivityActionV3.comment with the order's own id as
                        // payOrderId, and its result comes back as 156.
                        if (mHasReply) {
                            CommentActivity_.intent(mActivity)
                                    .mParamName("activityId")
                                    .mAId(mJsonOrderDetail.getLongValue("activityId"))
                                    .start();
                        } else {
                            WriteActivity_
                                    .intent(mActivity)
                                    .mActionName("ActivityActionV3.comment")
                                    .mParamsName("payOrderId")
                                    .mAId(mJsonOrderDetail.getLongValue("id"))
                                    .startForResult(156);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * A successful review closes the detail; finish then reports RESULT_OK, so a caller such as
     * OrderActivity reloads its list.
     */
    @OnActivityResult(156)
    void onResult(int resultCode, Intent data) {

        if (Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    /**
     * Runs for any result code, including an abandoned payment, and reloads the detail.
     */
    @OnActivityResult(105)
    void onResultOrderDetail(int resultCode, Intent data) {
        fetchOrderDetail();
    }

    /**
     * Every call to finish returns RESULT_OK, overriding any earlier setResult.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
