/*
 * Shows a created payment order and lets the user pay it. On creation it reads the order id from
 * the intent, binds the views and asks the server for the order detail. The reply fills the text
 * views and then either disables the pay button with the server's text or starts
 * PayCountdownHandler. That handler reads mExpressTime and rewrites mResidueTime and the message
 * view every second. Pressing pay hands the order id to AliPayHelper, and a successful callback
 * opens the order list and closes this screen.
 */
package com.evvenor.app.ui.village.commodity.buy;

import android.os.Bundle;
import android.os.Handler;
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
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class CommodityPayActivity extends BaseActivity implements
		View.OnClickListener {

	TextView mOrderTextView, mContentTextView, mTimeTextView, mPriceTextView;
	private RadioButton mPayTypeRadioButton;
	TextView mMsgTextView;
	Button mPayButton;
	private TextView mTitleTextView;

	/**
	 * Order id from the ORDERID extra; it is 0 when the extra is absent.
	 */
	private long mOrderId;
	/**
	 * mExpressTime is the pay deadline in epoch milliseconds from the order detail; mResidueTime
	 * is scratch space the countdown handler rewrites on each tick.
	 */
	long mExpressTime, mResidueTime;
	Handler mHandler = new PayCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_pay);

		mOrderId = getIntent().getLongExtra("ORDERID", 0);
		viewById();
	}

	public void viewById() {
		mOrderTextView = (TextView) findViewById(R.id.tv_order);
		mContentTextView = (TextView) findViewById(R.id.tv_content);
		mTimeTextView = (TextView) findViewById(R.id.tv_time);
		mPriceTextView = (TextView) findViewById(R.id.tv_price);

		mPayTypeRadioButton = (RadioButton) findViewById(R.id.rb_pay_type);
		mMsgTextView = (TextView) findViewById(R.id.tv_msg);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mPayButton = (Button) findViewById(R.id.bt_pay);
		mPayButton.setOnClickListener(this);

		mTitleTextView.setText("支付");

		fetchOrderMsg(); // 获取订单详情

	}

	private void fetchOrderMsg() {
		mRequestTask.invoke("AccountAction.loadPayOrderDetail", mOrderId,
				new RequestListener() {

					@Override
					public void execute(TaskData tastData) {
						if (tastData.getData() != null) {
							JSONObject data = (JSONObject) tastData.getData();
							mOrderTextView.setText(data.getLongValue("orderNo")
									+ "");
							mContentTextView.setText(data.getString("title"));
							mTimeTextView.setText(data
									.getString("createTime"));
							// amount is in cents and is printed without formatting, so 1250 shows
							// as ¥12.5 and 1200 as ¥12.0.
							mPriceTextView.setText("¥"
									+ data.getIntValue("amount") * 1.0 / 100.0);
							mExpressTime = data.getLongValue("express");
							boolean flag = data.getBooleanValue("payable");
							if (!flag) {
								mMsgTextView.setVisibility(View.GONE);
								mPayButton.setText(data
										.getString("payableText"));
								mPayButton.setEnabled(false);
								mPayButton
										.setBackgroundResource(R.drawable.round_button_unclickable);

							} else {
								// Starts the countdown: message 1 draws once, then message 2
								// repeats every second until the deadline passes.
								mHandler.sendEmptyMessage(1);
							}
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			AliPayHelper.doPay(mActivity, "" + mOrderId, new PayCallback() {

				@Override
				public void callback(boolean success, JSONObject data,
						JSONObject error) {

					// A failed payment does nothing here, so the user stays on this screen.
					if (success) {
						showToast("支付成功。");
						OrderActivity_.intent(mActivity).mOrderType(2).start();
						setResult(RESULT_OK);
						finish();
					}
				}
			});
			break;
		}
	}

	@Override
	public void finish() {
		// Every close, including back, reports RESULT_OK, so CommodityReportActivity also finishes
		// when it gets this result for request 1234.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the handler stops touching this activity's views
		// after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
