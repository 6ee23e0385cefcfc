/*
 * Shows a form for recording one income or expense entry against an activity and submits it to the
 * server. buildComp adds rows for the type radios, project name, amount, date and a commit button.
 * Checking a radio sets currentType and calls reset, which clears the inputs and relabels the
 * rows. onAction sends "selectDate" to a date picker and "commit" to commit. commit validates the
 * inputs, builds the request, and on a TRUE reply posts "funds_refresh" and finishes with
 * RESULT_OK.
 */
package com.evvenor.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.NumberInputView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.NumberInputViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.AfterSelectDate;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ChargeActivity extends BaseFormActivity2 {
	/**
	 * Values sent as the request's "type" field; currentType starts at 2 (TYPE_OUT) because the
	 * expense radio starts checked.
	 */
	public static final int TYPE_OUT = 2, TYPE_IN = 6;
	/**
	 * activityId comes from the intent extra and is 0 when absent; handleMemberId is the logged-in
	 * user id and is sent as the handling member.
	 */
	private Long activityId, handleMemberId;
	private EditTextWithDel txtProName;
	private NumberInputView mNumberInputView;
	private NumberInputViewData data;
	int currentType = 2;
	/**
	 * Kept as a "yyyy-MM-dd" string so it can be shown in the time row; commit parses it back into
	 * epoch milliseconds.
	 */
	String chargeDateTime;
	private double amount;

	@Override
	public Object getTitleBar() {
		return "记账";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same extra key as ClearActivity.PARAMS_ACTIVITY_ID.
		activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0);
		handleMemberId = Globals.getUserId(this); // 对应id
		buildComp();
	}

	private void buildComp() {
		// 类型
		View typeView = LayoutInflater.from(this).inflate(2130903041, null);
		RadioButton rbtChargeOut = (RadioButton) typeView.findViewById(R.id.rbtChargeOut);
		// Checked before its listener is attached, so reset is not triggered here; at this point
		// txtProName and the number view do not exist yet.
		rbtChargeOut.setChecked(true);
		rbtChargeOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					currentType = TYPE_OUT;
					reset();
				}
			}
		});
		((RadioButton) typeView.findViewById(R.id.rbtChargeIn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					currentType = TYPE_IN;
					reset();
				}
			}
		});
		addLine(new LineViewData().addMiddle(typeView).setAlign(3));

		// 项目
		txtProName = new EditTextWithDel(this);
		txtProName.setHint("请输入项目名称");
		// The "proName", "amount" and "time" keys let reset and setLineData find these rows again.
		addLine(new LineViewData("proName").setLabel("支出项目").addMiddle(txtProName).setAlign(3));
		// 金额

		data = new NumberInputViewData().setDatas(JSONObject.parseArray("[{label:'',number:0,type:2}]"));
		mNumberInputView = new NumberInputView(this).setDatas(data);
		addLine(new LineViewData("amount").setLabel("支出金额").addMiddle(mNumberInputView).setAlign(3));
		// 时间
		chargeDateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Tapping this row raises the "selectDate" action handled in onAction.
		addLine(new LineViewData("time").setLabel("支出时间").addMiddle(chargeDateTime).setAction("selectDate"));

		LineViewData blank = new LineViewData().setMinHeight(50);
		addLine(blank, 0);
		// The "commit" id is the action string that onAction matches to call commit.
		Button mTextViewX1 = ViewHelper.createCommonButton(this, new CommonButtonData("commit", "提交").setWidth(300));
		addLine(new LineViewData().addMiddle(mTextViewX1).setAlign(4), 0);
	}

	/**
	 * Runs whenever the type changes, so a half-filled form of one type is never sent as the
	 * other. The rows get a 支出 or 收入 prefix, and the date returns to today.
	 */
	final void reset() {
		String title = "支出";
		if (currentType == TYPE_IN) {
			title = "收入";
		}
		txtProName.setText("");
		getLineView("proName").resetLabel(title + "项目");
		mNumberInputView.resetValue();
		getLineView("amount").resetLabel(title + "金额");
		getLineView("time").resetLabel(title + "时间");
		chargeDateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		setLineData("time", chargeDateTime);
	}

	@Override
	public boolean onAction(String action, SysEvent event) {
		if ("selectDate".equals(action)) {
			// The chosen date goes into both the field used by commit and the displayed row, which
			// keeps them in step.
			ViewHelper.selectDate(this, null, 1, new AfterSelectDate() {
				@Override
				public void callback(String date) {
					chargeDateTime = date;
					setLineData("time", date);
				}
			});
		}
		if ("commit".equals(action)) {
			commit();
		}
		// Both checks are independent, and the base class still receives every action afterwards.
		return super.onAction(action, event);
	}

	@SuppressLint("SimpleDateFormat")
	private void commit() {
		// 输入验证
		if (txtProName.getText().toString().equals("")) {
			showError("请您输入项目的名称!");
			return;
		}
		// Validation stops at the first failure (name, then amount, then date) and shows an error
		// without sending anything. A missing "number" reads as 0 and fails the check below.
		amount = mNumberInputView.getValues().getJSONObject(0).getDoubleValue("number");
		if (amount <= 0) {
			showError("金额必须大于零!");
			return;
		}
		if (chargeDateTime == null || chargeDateTime.equals("")) {
			showError("请您选择日期!");
			return;
		}
		JSONObject paramsObject = new JSONObject();
		paramsObject.put("activityId", activityId);
		// 金额以分为单位提交
		paramsObject.put("amount", amount * 100);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Sent as epoch milliseconds for local midnight of the chosen day.
			paramsObject.put("spendingTime", sdf.parse(chargeDateTime).getTime());
		} catch (ParseException e) {
			showError("日期【" + chargeDateTime + "】格式错误");
			return;
		}
		paramsObject.put("content", txtProName.getText());
		paramsObject.put("type", currentType);
		paramsObject.put("handleMemberId", handleMemberId);
		mRequestTask.invoke("ActivityAccountAction.account", paramsObject, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				// Only a Boolean TRUE reply closes the screen; any other reply leaves the form
				// open with its input.
				if (taskData != null && Boolean.TRUE.equals(taskData.getData())) {
					// Tells any listening screens to reload their fund data before this one
					// closes.
					SysEventHelper.postAll("funds_refresh", new SysEvent());
					ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
				}
			}
		}, new InvokeConfig());
	}
}
