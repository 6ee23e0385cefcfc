/*
 * Shows an order summary and drives its payment. reset sends the intent's data extra to
 * AccountAction.loadByCreateOrder, keeps the reply in obj, and builds the amount rows, optional
 * balance rows, payment radios and confirm button from it. Confirming may first ask for a payment
 * password and then creates a pay order. A status of 1 hands off to Alipay through dopay;
 * otherwise, or after a successful payment, afterPayOk loads result data and finishes with it. A
 * failed or unselected payment cancels the order.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.PayPwdDialogCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.pay.PayHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 确认支付处理界面
 */
public class UserPayActivity extends BaseFormActivity2 {
	RadioGroup mPayTypeGroup;

	MyButton mPayBtn;

	/**
	 * Reply of loadByCreateOrder. It is null until the reply arrives, and onAction ignores
	 * payconfirm while it is null.
	 */
	JSONObject obj = null;

	@Override
	public Object getTitleBar() {
		return "支付";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.addLine(new LineViewData("order").setLabel("订单名称").setAlign(Gravity.CENTER_HORIZONTAL));
		this.addLine(new LineViewData("amount").setLabel("订单金额").setAlign(Gravity.CENTER_HORIZONTAL));

		reset();
	}

	public void reset() {
		String data = this.getIntent().getStringExtra("data");
		JSONObject lastParams = JSONObject.parseObject(data);

		this.mRequestTask.invoke("AccountAction.loadByCreateOrder", lastParams, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				obj = (JSONObject) data.getData();

				setLineData("order", obj.getString("title"));
				// Amounts arrive as integer cents and are divided by 100.00 for display, so 1250
				// becomes ￥12.5.
				setLineData("amount", "￥" + obj.getInteger("amount") / 100.00);

				if (obj.getBooleanValue("useAmountAble")) {
					addLine(new SpaceLineView(mActivity, new SpaceLineViewData().setHeight(6)));
					addLine(new LineViewData().setLabel("美聚余额").addMiddle("￥" + obj.getInteger("accountAmount") / 100.00)
							.setAlign(Gravity.CENTER_HORIZONTAL));
					addLine(new LineViewData().setLabel("本次使用")
							.addMiddle("￥" + obj.getInteger("useAccountAmount") / 100.00).setAlign(Gravity.CENTER_HORIZONTAL));
				}

				// Remaining cost in cents: for example, amount 5000 minus useAccountAmount 2000
				// gives 3000, shown as ￥30.0. The radios are added only when this value is above
				// zero.
				int needpay = obj.getInteger("amount") - obj.getInteger("useAccountAmount");
				addLine(new SpaceLineView(mActivity, new SpaceLineViewData().setHeight(6)));
				addLine(new LineViewData().setLabel("还需支付").addMiddle("￥" + needpay / 100.00).setAlign(Gravity.CENTER_HORIZONTAL));

				if (needpay > 0) {
					addLine(new SpaceLineView(mActivity, new SpaceLineViewData().setHeight(10)));
					addLine(new LineViewData().setLabel("请选择一种支付方式"));

					mPayTypeGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.view_radios, null);
					addLine(mPayTypeGroup);
				}

				mPayBtn = new MyButton(mActivity, new CommonButtonData("payconfirm", "确认支付"));
				addLine(new SpaceLineView(mActivity, new SpaceLineViewData().setHeight(6)));
				addLine(mPayBtn);
				LinearLayout.LayoutParams lap = (LinearLayout.LayoutParams) mPayBtn.getLayoutParams();
				lap.leftMargin = DensityUtils.dp2px(mActivity, 10);
				lap.rightMargin = DensityUtils.dp2px(mActivity, 10);
				// Margins are 10dp converted to pixels, and the top margin copies the right one.
				lap.topMargin = lap.rightMargin;
			}
		});
	}

	@Override
	public boolean onAction(String id, SysEvent event) {
		if (id.equals("payconfirm") && obj != null) {
			// A password is requested only when account balance is being spent; otherwise the
			// order is created with a null pwd.
			if (obj.getIntValue("useAccountAmount") > 0)
				DialogHelper.inputPayPwd(this, new PayPwdDialogCallback() {
					@Override
					public void afterInput(String p) {
						createPayOrderAndPay(p);
					}
				});
			else
				createPayOrderAndPay(null);
		}
		return super.onAction(id, event);
	}

	final void createPayOrderAndPay(String pwd) {
		// Builds the request from a fresh parse of the intent's data extra, not from the loaded
		// obj field, which this local name shadows.
		JSONObject obj = JSONObject.parseObject(this.getIntent().getStringExtra("data"));
		obj.put("pwd", pwd);
		this.mRequestTask.invoke("AccountAction.createPayOrder", obj, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				JSONObject obj = (JSONObject) data.getData();

				String id = obj.getString("id");
				// Only status 1 leads to an external payment. Any other value, including a missing
				// status, goes straight to afterPayOk.
				if (Integer.valueOf(1).equals(obj.getInteger("status"))) {
					dopay(id);
				} else {
					afterPayOk(id);
				}
			}
		});
	}

	final void afterPayOk(final String id) {
		this.mRequestTask.invoke("AccountAction.loadAfterPayData", id, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				// The loaded result is passed back to the caller as a JSON string under the data
				// key, together with RESULT_OK.
				ViewHelper.finish(mActivity, Activity.RESULT_OK, "data",
						((JSONObject) data.getData()).toJSONString());
			}
		});
	}

	final void dopay(final String id) {
		// Looked up by id inside the inflated radio group. When it is absent, as when no radios
		// were added, this method does nothing.
		RadioButton pr = (RadioButton) this.findViewById(R.id.r_alipay);
		if (pr != null) {
			PayCallback cb = new PayCallback() {
				public void callback(boolean pok, JSONObject result, JSONObject params) {
					if (pok) {
						afterPayOk(id);
					} else {
						// A failed Alipay attempt cancels the pay order before the error is shown.
						mRequestTask.invoke("AccountAction.cancelPayOrder", id, true, new RequestListener() {
							@Override
							public void execute(TaskData data) {
								ViewHelper.showError(mActivity, "支付失败");
							}
						});
					}
				}
			};

			// If Alipay is not checked, the created pay order is cancelled and the user is told to
			// pick a payment method.
			if (pr.isChecked())
				PayHelper.doAliPay(this, id, cb);
			else
				mRequestTask.invoke("AccountAction.cancelPayOrder", id, true, new RequestListener() {
					@Override
					public void execute(TaskData data) {
						ViewHelper.showError(mActivity, "请选择一种支付方式");
					}
				});
		}
	}
}
