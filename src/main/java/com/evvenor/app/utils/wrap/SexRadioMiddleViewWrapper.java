/*
 * Builds a two-choice horizontal radio group for 男 and 女 from a JSON config. The config can set
 * the initial value, a minimum width in dp, a text appearance style and equal widths. When an
 * "action" name is configured, changes to the second button's checked state are posted as a system
 * event under that name.
 */
package com.evvenor.app.utils.wrap;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.view.MyRadioButton;
import com.evvenor.app.utils.view.MyRadioGroup;

public class SexRadioMiddleViewWrapper extends ViewWraper implements
		OnCheckedChangeListener {
	public static final String MALE = "男";
	public static final String FEMALE = "女";
	private String type = null;
	private MyRadioGroup mRadioGroup;
	private Context context;

	public SexRadioMiddleViewWrapper(Context context, Object data) {
		this.context = context;
		JSONObject json = (JSONObject) data;
		if (json.containsKey("action")) {
			this.type = json.getString("action");
		}
		mRadioGroup = new MyRadioGroup(context);
		mRadioGroup.setOrientation(MyRadioGroup.HORIZONTAL);
		if (json.containsKey("w")) {
			int w = json.getIntValue("w");
			// A zero or negative "w" leaves the default width.
			if (w > 0) {
				mRadioGroup.setMinimumWidth(DensityUtils.dp2px(context, w));
			}
		}
		MyRadioButton rb1 = new MyRadioButton(context);
		rb1.setText(MALE);
		MyRadioButton rb2 = new MyRadioButton(context);
		rb2.setText(FEMALE);
		if (json.containsKey("textStyle")) {
			int textStyle = json.getIntValue("textStyle");
			rb1.setTextAppearance(context, textStyle);
			rb2.setTextAppearance(context, textStyle);
		}
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		// "avg" gives both buttons weight 1 so they share the width equally.
		if (json.containsKey("avg") && json.getBooleanValue("avg")) {
			lp.weight = 1;
		}
		mRadioGroup.addView(rb1, lp);
		mRadioGroup.addView(rb2, lp);

		String val = MALE;
		if (json.containsKey("val")) {
			String v = json.getString("val");
			// Any "val" other than the two constants is ignored and male is selected.
			if (MALE.equals(v) || FEMALE.equals(v)) {
				val = v;
			}
		}
		if (val.endsWith(MALE)) {
			rb1.setChecked(true);
		} else {
			rb2.setChecked(true);
		}
		// Only the female button is observed, so each event carries that button, and isChecked
		// true means female was chosen.
		rb2.setOnCheckedChangeListener(this);
	}

	@Override
	public View getView() {
		return this.mRadioGroup;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (this.type != null) {
			SysEventHelper.post(context, type, new SysEvent(buttonView,
					isChecked));
		}
	}

	/**
	 * Returns the checked button's label; the constructor always checks one of the two.
	 */
	public String getValue() {
		MyRadioButton btn = (MyRadioButton) mRadioGroup.findViewById(mRadioGroup
				.getCheckedRadioButtonId());
		return btn.getText().toString();
	}
}
