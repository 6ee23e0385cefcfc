/*
 * A form for an activity's price, maximum head count and contact phone. onCreate reads an optional
 * JSON string extra "data" and prefills three fields from its price, maxNum and telphone keys. The
 * "ok" title action packs the three texts back under the same keys and finishes with RESULT_OK, so
 * a caller can pass the last result back in to edit it.
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.text.InputType;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 创建活动：费用、人数、联系电话
 */
public class ANumPhoneActivity extends BaseFormActivity2 {

	private EditTextWithDel mPriceField;
	private EditTextWithDel mMaxNumField;
	private EditTextWithDel mPhoneField;

	@Override
	public Object getTitleBar() {
		return "费用、人数、联系电话";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("ok", "确定") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no intent or no "data" extra, the form starts from an empty JSON object and every
		// field starts blank.
		String str = getIntent() == null ? null : getIntent().getStringExtra("data");
		JSONObject model = str == null ? new JSONObject() : JSONObject.parseObject(str);
		// The decimal flag allows input such as 12.5. All values are returned as strings, with no
		// parsing or checks.
		mPriceField = field("每人费用（元）", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, model.getString("price"));
		mMaxNumField = field("人数上限", InputType.TYPE_CLASS_NUMBER, model.getString("maxNum"));
		mPhoneField = field("联系电话", InputType.TYPE_CLASS_PHONE, model.getString("telphone"));
	}

	/**
	 * Each call appends one labelled line to the form, so the call order in onCreate is the
	 * on-screen order.
	 */
	private EditTextWithDel field(String label, int inputType, String value) {
		EditTextWithDel field = new EditTextWithDel(mActivity);
		field.setInputType(inputType);
		field.setText(value);
		addLine(new LineViewData().setLabel(label).addMiddle(field).setAlign(3));
		return field;
	}

	@Override
	public boolean onAction(String action, SysEvent event) {
		if ("ok".equals(action)) {
			JSONObject res = new JSONObject();
			res.put("price", getEditTextStr(mPriceField));
			res.put("maxNum", getEditTextStr(mMaxNumField));
			res.put("telphone", getEditTextStr(mPhoneField));
			ViewHelper.finish(mActivity, RESULT_OK, "data", res.toJSONString());
		}
		// Every action, "ok" included, still goes on to the base class's handling.
		return super.onAction(action, event);
	}
}
