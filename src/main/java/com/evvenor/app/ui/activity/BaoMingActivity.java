/*
 * Sign-up form for an activity. onCreate reads the id and resetData fetches join info into model;
 * only when that reply arrives do buildComp create the fields and registeEvent attach the count
 * handler. Count changes update maleNumber, femaleNumber and the total line. Saving checks phone
 * and count, posts joinActivity, then finishes with 101 for a free entry or starts payment via
 * PayHelper, finishing with 102 and opening the detail page on success.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.NumberInputView;
import com.evvenor.app.utils.comp.vo.NumberInputViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.pay.PayHelper;
import com.evvenor.app.utils.pay.PayInfo;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class BaoMingActivity extends BaseFormActivity2
{
	long					activityId;
	EditTextWithDel 		mmobileEdit;
	private EditTextWithDel mliuyanEdit;
	/**
	 * From model's sexFlag: true gives separate male and female counters, false a single counter.
	 */
	private boolean			mSexFlag;
	private NumberInputView	mNumberInputView;
	/**
	 * Set in buildComp; stays 0 when price is not positive, which makes the single-counter total
	 * 0.
	 */
	private double			malePrice;
	private double			femalPrice;
	/**
	 * Updated only by count events, so both stay 0 until the user changes a counter, and save is
	 * refused.
	 */
	private int				maleNumber;
	private int				femaleNumber;
	private TextView		feiyongEdit;
	private TextView		sumEdit;
	JSONObject				model;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0L);
		resetData();
	}

	private void resetData()
	{
		mRequestTask.invoke("ActivityAction.getJoinActivityInfo", activityId, new RequestListener()
		{
			public void execute(TaskData data)
			{
				model = (JSONObject) data.getData();
				buildComp();
				registeEvent();
				// Runs after buildComp so mmobileEdit exists; an empty stored phone leaves the
				// field blank with a hint.
				if (TextUtils.isEmpty(model.getString("telphone"))) mmobileEdit.setHint("未绑定"); else mmobileEdit.setText(model.getString("telphone"));

			}

		});
	}

	final void buildComp()
	{
		// 拼接fixView给line见表单添加item
		mmobileEdit = new EditTextWithDel(this);
		mmobileEdit.setBackgroundResource(R.drawable.ogine1);
		mmobileEdit.setTextColor(getResources().getColor(R.color.common_page_text_normal_font_color));
		mmobileEdit.setTextSize(12);
		mmobileEdit.setSingleLine();
		mmobileEdit.setWidth(400);
		mmobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		addLine(new LineViewData("mobile").setLabel("联系电话").addMiddle(mmobileEdit).setAlign(2));
		mSexFlag = model.getBooleanValue("sexFlag");

		NumberInputViewData dataFemaleMale;
		if (mSexFlag)
		{
			// The labels 男 and 女 are what getBaoMingNumberAndSum uses to tell the entries apart.
			JSONArray mJSONObject = JSONArray.parseArray("[{label:'男',number:0,type:1},{label:'女',number:0,type:1}]");
			dataFemaleMale = new NumberInputViewData().setDatas(mJSONObject);
		}
		else
		{
			JSONArray mJSONObject = JSONArray.parseArray("[{label:'',number:0,type:1}]");
			dataFemaleMale = new NumberInputViewData().setDatas(mJSONObject);

		}
		mNumberInputView = new NumberInputView(this).setDatas(dataFemaleMale);
		addLine(new LineViewData("rennum").setLabel("报名人数").addMiddle(mNumberInputView).setAlign(3));
		feiyongEdit = new TextView(this);
		addLine(new LineViewData("feiyong").setLabel("费用标准").addMiddle(feiyongEdit).setAlign(2));
		// A price of 0 or less shows 免费 and adds no total line, so sumEdit stays null.
		if (model.getDoubleValue("price") <= 0)
		{
			feiyongEdit.setText("免费");
		}
		else
		{
			String text;
			if (model.getDoubleValue("price") <= 0)
			{
				text = "男：免费 ";
			}
			else
			{
				malePrice = model.getDoubleValue("price");
				text = "男：¥ " + model.getDoubleValue("price") + " ";
			}
			// With price 50 and femalePrice 30 the text is "男：¥ 50.0 女：¥ 30.0 "; without a female
			// price both prices are 50 and the text becomes "每人 ¥ 50.0 ".
			if (model.getDoubleValue("femalePrice") > 0)
			{
				femalPrice = model.getDoubleValue("femalePrice");
				text = text + "女：¥ " + model.getDoubleValue("femalePrice") + " ";
			}
			else
			{
				femalPrice = model.getDoubleValue("price");
				text = "每人 ¥ " + model.getDoubleValue("price") + " ";
			}
			feiyongEdit.setText(text);
			sumEdit = new TextView(this);
			sumEdit.setTextColor(getResources().getColor(R.color.common_button_background));
			addLine(new LineViewData("sum").setLabel("总金额").addMiddle(sumEdit).setAlign(2));
		}
		mliuyanEdit = new EditTextWithDel(this);
		mliuyanEdit.setBackgroundResource(R.drawable.ogine1);
		mliuyanEdit.setHint("请输入...");
		mliuyanEdit.setTextSize(12);
		mliuyanEdit.setTextColor(getResources().getColor(2131099719));
		addLine(new LineViewData("liuyan").setLabel("报名留言").addMiddle(mliuyanEdit).setAlign(3));
	}

	final void registeEvent()
	{
		// 报名人数变化时重新计算总金额
		SysEventHelper.setHandler(this, "etnInput", new SysEventHandler()
		{

			@Override
			public boolean onMessage(SysEvent event)
			{
				// The event data is cast to the counter's JSONArray of entries.
				JSONArray jsarry = (JSONArray) event.getData();
				getBaoMingNumberAndSum(jsarry);
				return true;
			}
		});

	}

	final void getBaoMingNumberAndSum(JSONArray array)
	{
		String sum = null;
		if (mSexFlag)
		{
			JSONObject m = array.getJSONObject(0);
			JSONObject f = new JSONObject();
			JSONObject m1 = new JSONObject();
			// Checks whether the first entry is the 男 one; otherwise the order is taken as
			// swapped.
			if (m.containsValue("男"))
			{
				m1 = array.getJSONObject(0);
				f = array.getJSONObject(1);
			}
			else
			{
				m1 = array.getJSONObject(1);
				f = array.getJSONObject(0);
			}

			maleNumber = m1.getIntValue("number");
			femaleNumber = f.getIntValue("number");
			// Example: 2 men at 50 and 1 woman at 30 give "￥130.0".
			sum = "￥" + (maleNumber * malePrice + femaleNumber * femalPrice);
		}
		else
		{
			JSONObject json = array.getJSONObject(0);
			maleNumber = json.getIntValue("number");
			// A single counter is priced at malePrice: 3 people at 50 give "￥150.0".
			sum = "￥" + json.getIntValue("number") * malePrice;

		}

		// sumEdit is null for free activities, so the total is computed but not shown.
		if (null != sumEdit && null != sum)
		{
			sumEdit.setText(sum);
		}
	}

	@Override
	public Object getTitleBar()
	{

		return "报名";
	}

	@Override
	public Action[] getRightActions()
	{
		return new Action[]
		{ new Action("save", "提交") };
	}

	@Override
	public boolean onAction(String keyName, SysEvent evt)
	{
		if (keyName.equals("save"))
		{
			if (TextUtils.isEmpty(mmobileEdit.getText()))
			{
				showError("请输入联系电话");
				return true;
			}
			if (maleNumber == 0 && femaleNumber == 0)
			{
				showError("请填写报名人数");
				return true;
			}
			JSONObject params = new JSONObject();
			params.put("activityId", activityId);
			params.put("manRpNum", maleNumber);
			params.put("femaleRpNum", femaleNumber);
			params.put("mobile", mmobileEdit.getText().toString());
			params.put("rpRemark", mliuyanEdit.getEditableText().toString());
			mRequestTask.invoke("ActivityAction.joinActivity", params, new RequestListener()
			{
				public void execute(TaskData data)
				{
					JSONObject ret = (JSONObject) data.getData();
					// freeflag true needs no payment; otherwise srcId becomes the source id of a
					// type 1 payment order.
					if (ret.getBooleanValue("freeflag"))
					{
						ViewHelper.finish(mActivity, 101, null, null);
					}
					else
					{
						Long orderId = ret.getLong("srcId");
						PayInfo info = new PayInfo();
						info.setType(1);
						info.setSrcId(orderId);
						PayHelper.createPayOrder(mActivity, info, new PayCallback()
						{
							@Override
							public void callback(boolean done, JSONObject resultData, JSONObject data)
							{
								if (done)
								{
									// Returns 102 to the caller and opens the activity's detail
									// page after a completed payment.
									ViewHelper.finish(mActivity, 102, null, null);
									ActivityService.openDetailPage(mActivity, activityId, false);
									showToast("报名成功");
								}
								else
								{
									showToast("支付失败");
									// A failed or cancelled payment closes the form through plain
									// finish, without the 101 or 102 result.
									finish();
								}

							}
						});
					}

				}
			});
		}
		return super.onAction(keyName, evt);
	}

	private void joinActivityForFree()
	{
		JSONObject params = new JSONObject();
		params.put("activityId", activityId);
		params.put("manRpNum", maleNumber);
		params.put("femaleRpNum", femaleNumber);
		params.put("mobile", mmobileEdit.getText().toString());
		params.put("rpRemark", mliuyanEdit.getEditableText().toString());
		params.put("sourceType", 1);
		mRequestTask.invoke("ActivityAction.joinActivityForFree", params, new RequestListener()
		{
			public void execute(TaskData data)
			{
				if (data.getData() != null)
				{
					String msg = ((JSONObject) data.getData()).getString("msg");
					DialogHelper.showTipDialog(mActivity, msg, "确定", new DialogOkCallback()
					{
						@Override
						public void execute()
						{
							ViewHelper.finish(BaoMingActivity.this, Activity.RESULT_OK, null, null);
						}

					});
				}
			}
		});
	}
}
