/*
 * On message 1 it recomputes the order total and shows it, summing money times value over the
 * activity's mFeeArray, with money in cents. For example, money 1500 with value 2 plus money 250
 * with value 1 gives ¥32.50.
 */
package com.evvenor.app.ui.village.commodity.buy;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;

// 总数
class FeeTotalHandler extends Handler {

	final CommodityReportActivity activity;

	FeeTotalHandler(CommodityReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			int size = activity.mFeeArray.size();

			double total = 0;
			activity.mdf = new DecimalFormat("0.00");
			for (int i = 0; i < size; i++) {
				JSONObject feeObject = activity.mFeeArray.getJSONObject(i);
				int count = feeObject.getIntValue("value");
				int money = feeObject.getIntValue("money");
				total += (money * count * 1.0 / 100);
			}
			activity.mPrivceTextView.setText("¥" + activity.mdf.format(total));
		}
	}

}
