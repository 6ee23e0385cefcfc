/*
 * Shows one withdrawal record, fetched from "AccountAction.getCashRecord" with the "id" string
 * extra, as read-only labelled lines added in a fixed order.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;

public class UserCashRecordDetailActivity extends BaseFormActivity2 {

	@Override
	public Object getTitleBar() {
		return "提现详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetData();
	}

	private void resetData() {
		mRequestTask.invoke("AccountAction.getCashRecord",
				getIntent().getStringExtra("id"), new RequestListener() {
					@Override
					public void execute(TaskData resultData) {
						JSONObject record = (JSONObject) resultData.getData();
						addLine(new LineViewData().setLabel("申请时间").addMiddle(
								record.getString("createTime")));
						addLine(new LineViewData().setLabel("状态").addMiddle(
								record.getString("statusText")));
						// The failure reason is shown only when "cause" is non-null. The two time
						// lines below use containsKey instead, so a key that is present but null
						// still adds a line.
						if (record.getString("cause") != null) {
							addLine(new LineViewData().setLabel("失败原因")
									.addMiddle(record.getString("cause")));
						}
						// Amounts arrive as integers in hundredths, and dividing by 100.00 gives a
						// double. For example, 12345 becomes "123.45" and 500 becomes "5.0".
						addLine(new LineViewData().setLabel("金额")
								.addMiddle(
										record.getInteger("amount") / 100.00
												+ ""));
						addLine(new LineViewData().setLabel("手续费")
								.addMiddle(
										record.getInteger("chargeAmount") / 100.00
												+ ""));
						if (record.containsKey("reciveTime")) {
							addLine(new LineViewData().setLabel("受理时间")
									.addMiddle(record.getString("reciveTime")));
						}
						if (record.containsKey("processTime")) {
							addLine(new LineViewData().setLabel("处理时间")
									.addMiddle(record.getString("processTime")));
						}
					}
				});
	}
}
