/*
 * Builds each row in code for one JSON item: the name, a price taken from the "money" field
 * divided by 100, and a minus/count/plus stepper. The stepper edits the item's "value" field in
 * place, kept between 0 and "leftNum". After every accepted change it sends an empty message 1 to
 * the Handler given by the owning screen.
 */
package com.evvenor.app.ui.a.report;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

import java.text.DecimalFormat;

/**
 * 报名收费项目：名称、单价、份数（value，不超过剩余数leftNum），份数改变后通知Handler重新计算总价
 */
public class ReportItemsAdapter extends JsonArrayBaseAdapter {

	private Handler mHandler;
	/**
	 * Always two decimals; for example, money 1250 becomes 12.50 and displays as "¥12.50".
	 */
	private DecimalFormat mdf = new DecimalFormat("0.00");

	public ReportItemsAdapter(BaseActivity activity, Handler handler) {
		super(activity);
		mHandler = handler;
	}

	@Override
	public View generateConvertView(final JSONObject item, BaseActivity activity, int position, View convertView,
			ViewGroup parent, LayoutInflater inflater) {
		// A fresh row is built on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		TextView name = new TextView(activity);
		name.setTextSize(15);
		name.setText(item.getString("name"));
		// Zero width with weight 1 lets the name take all the space left over after the price and
		// the stepper.
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameParams.weight = 1;
		row.addView(name, nameParams);

		TextView price = new TextView(activity);
		price.setTextSize(15);
		price.setText("¥" + mdf.format(item.getIntValue("money") / 100.0));
		price.setPadding(0, 0, DensityUtils.dp2px(activity, 12), 0);
		row.addView(price);

		final TextView minus = createButton(activity, "－");
		final TextView number = new TextView(activity);
		final TextView plus = createButton(activity, "＋");
		number.setTextSize(15);
		number.setGravity(Gravity.CENTER);
		number.setMinWidth(DensityUtils.dp2px(activity, 30));
		row.addView(minus);
		row.addView(number);
		row.addView(plus);
		// Sets the count text and button states before the listeners attach, so a new row matches
		// the item's stored value.
		resetNumber(item, minus, number, plus);

		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNumber(item, -1, minus, number, plus);
			}
		});
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNumber(item, 1, minus, number, plus);
			}
		});
		return row;
	}

	private TextView createButton(BaseActivity activity, String text) {
		TextView button = new TextView(activity);
		button.setTextSize(18);
		button.setGravity(Gravity.CENTER);
		button.setText(text);
		int padding = DensityUtils.dp2px(activity, 8);
		button.setPadding(padding, 0, padding, 0);
		return button;
	}

	/**
	 * Example: with value 2 and leftNum 3, plus gives 3 and disables plus. A further plus would
	 * compute 4, which is above 3, so it returns without changing anything or sending a message.
	 */
	final void changeNumber(JSONObject item, int step, TextView minus, TextView number, TextView plus) {
		int value = item.getIntValue("value") + step;
		// A missing "value" or "leftNum" reads as 0 through getIntValue. A rejected step returns
		// before any write, so the item and the Handler only ever see counts in range.
		if (value < 0 || value > item.getIntValue("leftNum")) {
			return;
		}
		// Writes into the item object held by the adapter, so the chosen quantity stays in the
		// adapter's data for later reading.
		item.put("value", value);
		resetNumber(item, minus, number, plus);
		// 重新计算总价
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * The enabled states mirror changeNumber's bounds: minus turns off at 0 and plus turns off at
	 * leftNum.
	 */
	final void resetNumber(JSONObject item, TextView minus, TextView number, TextView plus) {
		int value = item.getIntValue("value");
		number.setText(String.valueOf(value));
		minus.setEnabled(value > 0);
		plus.setEnabled(value < item.getIntValue("leftNum"));
	}
}
