/*
 * Shows income, spending and net earnings for one activity. onCreate reads the activity id, builds
 * the three lines with zero placeholders, then fills them from
 * ActivityAccountAction.accountStatistics. The earnings line is replaced by a TextView whose
 * figure is coloured through getShowText.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.utils.SpannableUtils;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;

//活动收益统计
public class BalanceActivity extends BaseFormActivity2
{
	private Long activityId;

	@Override
	public Object getTitleBar()
	{

		return "收益统计";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityId = getIntent().getLongExtra("ACTIVIYT_ID", 0L);
		buildComp();
		queryData();
	}

	private void buildComp()
	{
		addLine(new LineViewData("inSum").setLabel("累计收入").addMiddle("￥ 0元"));
		addLine(new LineViewData("outSum").setLabel("累计消费").addMiddle("￥ 0元"));
		addLine(new LineViewData("balance").setLabel("累计收益").addMiddle("￥ 0元"));
	}

	private void queryData()
	{
		// The bare id is sent as the parameter, 0 when the intent had no extra.
		mRequestTask.invoke("ActivityAccountAction.accountStatistics", activityId, new RequestListener()
		{
			@Override
			public void execute(TaskData data)
			{
				// If no data arrives the zero placeholders stay on screen.
				if (data != null)
				{
					JSONObject result = (JSONObject) data.getData();
					setLineData("inSum", "￥ " + result.getString("accumulatedEarnings") + "元");// 累计收入
					setLineData("outSum", "￥ " + result.getString("totalExpenditure") + "元");// 累计消费
					String balance = result.getString("totalRevenue");
					TextView view = new TextView(mActivity);
					view.setText(getShowText(balance));
					setLineData("balance", view);// 累计收益

				}

			}
		}, new InvokeConfig());
	}

	final SpannableString getShowText(String str)
	{
		String val = "￥ " + str + "元";
		// Index 2 skips the "￥ " prefix: for "12.5" the text is "￥ 12.5元" and the span 2..6
		// colours exactly "12.5".
		SpannableString ret = SpannableUtils.getSpannableStringExclusive(mActivity, val, 2, str.length() + 2, R.color.common_date_color);
		return ret;
	}
}
