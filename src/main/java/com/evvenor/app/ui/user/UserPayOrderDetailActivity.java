/*
 * Shows one pay order, loaded by the id passed in the launching intent, as labeled form lines, and
 * lets the user pay or cancel it. onCreate builds the lines and a button row, then resetData
 * fetches the order and fills the lines by key. The end-time line and the pay button stay hidden
 * until the response allows them. Button presses reach onAction by their action keys. Paying goes
 * through a choice of two payment helpers and reloads on success; cancelling asks for
 * confirmation, sends the cancel request and closes the screen with RESULT_OK.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.ui.pay.AliPayHelper;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.pay.WxPayHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.view.ViewHelper;

public class UserPayOrderDetailActivity extends BaseFormActivity2 {

	@Override
	public Object getTitleBar() {
		return "支付单详情";
	}
	
	/**
	 * Hidden at creation; resetData shows it only when the response carries an endTime key.
	 */
	LineView mEndTimeView;
	/**
	 * Hidden at creation; resetData shows it only when the order's payable flag is true.
	 */
	MyButton mPayBtn;
	private MyButton mCancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addLine(new LineViewData("title").setLabel("标题"));
		addLine(new LineViewData("createTime").setLabel("建立时间"));
		addLine(new LineViewData("statusText").setLabel("状态"));
		
		addLine(new LineViewData("amount").setLabel("金额"));
		addLine(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));
		addLine(new LineViewData("accountAmount").setLabel("帐户预扣"));
		addLine(new LineViewData("needPayAmount").setLabel("未付金额"));
		
		mEndTimeView = addLine(new LineViewData("endTime").setLabel("支付截止时间"));
		mEndTimeView.setVisibility(View.GONE);
		
		addLine(new SpaceLineView(this, new SpaceLineViewData().setHeight(8)));
		
		LinearLayout row = new LinearLayout(this);
		row.setBackgroundColor(getResources().getColor(R.color.bg_page));
		// One LayoutParams is shared by both buttons: 15dp margins on every side and weight 1, so
		// the two buttons split the row's spare width evenly.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DensityUtils.dp2px(this, 15);
		lp.rightMargin = DensityUtils.dp2px(this, 15);
		lp.topMargin = DensityUtils.dp2px(this, 15);
		lp.bottomMargin = DensityUtils.dp2px(this, 15);
		lp.weight = 1f;
		row.setOrientation(LinearLayout.HORIZONTAL);
		
		// The action keys given here, docancel and dopay, are the strings onAction matches when a
		// button is pressed.
		mCancelBtn = new MyButton(this, new CommonButtonData("docancel", "取消支付").setShowType(2));
		mPayBtn = new MyButton(this, new CommonButtonData("dopay", "立即支付"));
		mPayBtn.setVisibility(View.GONE);
		
		row.addView(mCancelBtn, lp);
		row.addView(mPayBtn, lp);
		
		addNoBorderLine(row);
		
		// Runs last because the response listener writes into mEndTimeView and mPayBtn, which must
		// already exist by then.
		resetData();
	}
	
	public void resetData(){
		// The same id extra is read again when paying and cancelling, so all three requests target
		// the order this screen was opened for.
		String payOrderId = getIntent().getStringExtra("id");
		
		mRequestTask.invoke("AccountAction.loadPayOrderDetail", payOrderId, 
				new RequestListener() {
					public void execute(TaskData result) {
						JSONObject payOrder = (JSONObject)result.getData();
						
						setLineData("title", payOrder.getString("title"));
						setLineData("createTime", payOrder.getString("createTime"));
						setLineData("statusText", payOrder.getString("statusText"));
						// Amounts arrive as whole cents and are shown as yuan: 1999 becomes
						// ￥19.99, and 500 becomes ￥5.0 because the double is printed as is.
						// getIntValue gives 0 for a missing key, so the two lines below then show
						// ￥0.0.
						setLineData("amount", "￥" + payOrder.getInteger("amount")/100.0);
						setLineData("accountAmount", "￥" + payOrder.getIntValue("accountAmount")/100.0);
						setLineData("needPayAmount", "￥" + payOrder.getIntValue("needPayAmount")/100.0);
						
						// Shown only when the key exists, so an order without a deadline keeps the
						// line hidden.
						mEndTimeView.setVisibility( payOrder.containsKey("endTime") ? View.VISIBLE : View.GONE);
						mEndTimeView.resetMiddle( payOrder.getString("endTime") );
						
						// getBooleanValue reads a missing flag as false, so the pay button is then
						// hidden.
						if(payOrder.getBooleanValue("payable")){//支付单可支付
							mPayBtn.setVisibility(View.VISIBLE);
						}
						else{
							mPayBtn.setVisibility(View.GONE);
						}
					}
				}
				, new InvokeConfig());
	}
	
	@Override
	public boolean onAction(String action, SysEvent evt) {
		if( action.equals("dopay") ){//付款
			// Any choice other than the first menu entry falls to the WeChat branch. Only success
			// reacts: it shows a toast and calls resetData so status and amounts reflect the
			// payment, while a failed payment leaves the screen as it was.
			ViewHelper.popMenu(this, new Object[]{"支付宝", "微信支付"}, new OptionItemClickCallback() {
				public void execute(Context ctx, Object opt) {
					if( opt.equals("支付宝") ){
						AliPayHelper.doPay( UserPayOrderDetailActivity.this, UserPayOrderDetailActivity.this.getIntent().getStringExtra("id"), 
								new PayCallback() {
									public void callback(boolean succ, JSONObject payOrder, JSONObject err) {
										if(succ){
											UserPayOrderDetailActivity.this.showToast("支付成功");
											
											UserPayOrderDetailActivity.this.resetData();
										}
									}
								});
					}else{
						WxPayHelper.doPay( UserPayOrderDetailActivity.this, UserPayOrderDetailActivity.this.getIntent().getStringExtra("id"),
								new PayCallback() {
									public void callback(boolean succ, JSONObject payOrder, JSONObject err) {
										if(succ){
											UserPayOrderDetailActivity.this.showToast("支付成功");
											
											UserPayOrderDetailActivity.this.resetData();
										}
									}
								});
					}
				}
			});
		}else if( action.equals("docancel") ){//取消支付单
			DialogHelper.showTipDialog(this.mActivity, "是否确定取消？", "确定", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The dialog closes on every button; only the positive button goes on to send
					// the cancel request.
					dialog.dismiss();
					if(which == DialogInterface.BUTTON_POSITIVE){
						mRequestTask.invoke("AccountAction.cancelPayOrder", getIntent().getStringExtra("id"), 
								new RequestListener() {
									public void execute(TaskData result) {
										// Closes the screen with RESULT_OK so the caller can tell
										// the order was cancelled, then shows the toast.
										ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
										
										showToast("支付单已成功取消");
									}
								});
					}
				}
			});
		}

		// Every action, whether handled here or not, is still passed on to the base class.
		return super.onAction(action, evt);
	}
}
