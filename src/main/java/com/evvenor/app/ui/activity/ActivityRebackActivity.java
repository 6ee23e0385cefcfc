/*
 * Shows how much of a sign-up fee has been refunded and submits a new refund. onCreate builds
 * three read-only amount lines, an input line and a save button, then resetData parses the JSON
 * string passed under PARAM and loads the figures from the server into model. onAction checks the
 * typed amount against model's maximum and posts it with the same intent parameters. Server
 * amounts are integers in hundredths: they are shown through createOneForMoney and divided by 100
 * to compare with the typed value.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.SpannableUtils;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class ActivityRebackActivity extends BaseFormActivity2
{
	/**
	 * Intent extra key whose value must be a JSON object string; it is parsed both when loading
	 * and when saving.
	 */
	public final static String PARAM = "param";
	private EditTextWithDel mEditText;
	/**
	 * Holds the loadRebackMoney reply; onAction reads maxRebackMoney from it, so saving depends on
	 * that load having completed.
	 */
	JSONObject				 model;
	private MyButton		 rebackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLine(new LineViewData("total").setLabel("总报名费"));
		addLine(new LineViewData("totalreback").setLabel("已退金额"));
		addLine(new LineViewData("canreback").setLabel("可退金额"));
		mEditText = new EditTextWithDel(this);
		mEditText.setHint("请输入本次退款金额");
		addLine(new LineViewData("current").setLabel("本次退款").addMiddle(mEditText).setAlign(3), 8);
		rebackBtn = new MyButton(this, new CommonButtonData("save", "提交退款"));
		addLine(rebackBtn);
		resetData();
	}

	private void resetData()
	{
		try
		{
			// A malformed extra makes parsing throw, which lands in the catch below and closes the
			// page.
			JSONObject param = JSONObject.parseObject(getIntent().getStringExtra(PARAM));
			mRequestTask.invoke("ActivityMemberAction.loadRebackMoney", param, new RequestListener()
			{
				public void execute(TaskData data)
				{
					JSONObject ret = (JSONObject) data.getData();
					model = ret;
					setLineData("total", SpannableUtils.createOneForMoney(mActivity, ret.getIntValue("reportMoney")));
					setLineData("totalreback", SpannableUtils.createOneForMoney(mActivity, ret.getIntValue("totalRebacked")));
					setLineData("canreback", SpannableUtils.createOneForMoney(mActivity, ret.getIntValue("maxRebackMoney")));
				}
			});

		}
		catch (Exception e)
		{
			showError("参数错误");
			finish();
		}

	}

	@Override
	public Object getTitleBar()
	{
		return "提交报名退款";
	}

	@Override
	public boolean onAction(String keyName, SysEvent evt)
	{
		if (keyName.equals("save"))
		{
			String text = mEditText.getText() + "";
			double number = 0;
			try
			{
				number = Double.parseDouble(text);
				// The limit is converted to units: maxRebackMoney 5000 allows 0.01 up to 50.0, so
				// 50.01 or 0.005 is rejected.
				if (number < 0.01 || number > model.getIntValue("maxRebackMoney") / 100.0)
				{
					showError("金额必需大于0且不超过最多可退款金额");
					return false;
				}
			}
			catch (Exception e)
			{
				// Non-numeric text, including an empty field, ends up here.
				showError("请输正确的金额");
				return true;
			}
			// Parsed again from the intent so the request carries the original keys plus
			// rebackMoney.
			JSONObject params = JSONObject.parseObject(getIntent().getStringExtra(PARAM));
			// Rounding rather than casting keeps hundredths exact: 12.34 * 100 evaluates just
			// below 1234 in double, and Math.round gives 1234.
			params.put("rebackMoney", (int) Math.round(number * 100));
			mRequestTask.invoke("ActivityMemberAction.saveRebackRecord", params, new RequestListener()
			{
				public void execute(TaskData data)
				{
					ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
				}
			});

		}
		return super.onAction(keyName, evt);
	}

}
