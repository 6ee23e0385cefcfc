/*
 * Builds a form for editing one paragraph: a title field, a multi-line content field and a picture
 * uploader that takes up to nine pictures, all prefilled from the JSON string in the "param"
 * extra. The extra's "data" object supplies the starting values. Its "type" value picks one row
 * that is always shown; each other row is hidden unless its value is already present. The "ok"
 * action packs the three fields into a JSON object and finishes with RESULT_OK, returning that
 * object.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.UploadPictureView;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class EditActDetailSection extends BaseFormActivity2 {
	public static final String PARAM = "param";

	private EditTextWithDel mTitleField;
	private EditTextWithDel mContentField;
	private UploadPictureView mPicView;

	@Override
	public Object getTitleBar() {
		return "编辑段落";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("ok", "确定") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If there is no intent or no extra, param stays an empty object, so every getString below
		// yields null and only the row chosen by initType is shown.
		String str = getIntent() == null ? null : getIntent().getStringExtra(PARAM);
		JSONObject param = new JSONObject();
		int initType = 0;// 1-标题；2-内容；3-图片，对应行始终显示
		if (str != null) {
			JSONObject header = JSONObject.parseObject(str);
			if (header.containsKey("data")) {
				param = header.getJSONObject("data");
			}
			if (header.containsKey("type")) {
				initType = header.getIntValue("type");
			}
		}

		mTitleField = new EditTextWithDel(mActivity);
		mTitleField.setHint("段落标题");
		mTitleField.setText(param.getString("title"));

		mContentField = new EditTextWithDel(mActivity);
		mContentField.setMaxLines(100);
		mContentField.setSingleLine(false);
		mContentField.setHint("段落内容，换行将保留显示");
		mContentField.setText(param.getString("content"));

		String[] files = null;
		if (param.containsKey("pics")) {
			// The "pics" array becomes a String array to seed the uploader; without the key, files
			// stays null, which the check before the picture row treats as an empty list.
			files = param.getJSONArray("pics").toArray(new String[param.getJSONArray("pics").size()]);
		}
		mPicView = new UploadPictureView(mActivity, new UploadPictureViewData().setMaxNum(9).setFiles(files));
		LineView titleLineView = addLine(new LineViewData().setAlign(Gravity.LEFT).addMiddle(mTitleField));
		// Example: type 2 with data {"content":"x"} hides the title row, because there is no title
		// and the type is not 1. It also hides the picture row, leaving only the content row.
		if (initType != 1 && Globals.isNull(param.getString("title"))) {
			// 只显示一个的情况下，不显示标题行
			titleLineView.setVisibility(View.GONE);
		}
		LineView contentLineView = addLine(new LineViewData().setAlign(Gravity.LEFT).addMiddle(mContentField));
		contentLineView.setMinimumHeight(DensityUtils.dp2px(mActivity, 200));
		if (initType != 2 && Globals.isNull(param.getString("content"))) {
			// 只显示一个的情况下，不显示内容行
			contentLineView.setVisibility(View.GONE);
		}
		LineView picLineView = addLine(new LineViewData().addMiddle(mPicView));
		if (initType != 3 && (files == null || files.length == 0)) {
			// 只显示一个的情况下，不显示图片控件
			picLineView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onAction(String action, SysEvent se) {
		if (action.equals("ok")) {
			JSONObject res = new JSONObject();
			res.put("title", mTitleField.getText() + "");// 无论输入与否，都是字符串化
			res.put("content", mContentField.getText() + "");
			res.put("pics", mPicView.getFileIds());
			// The result goes back as a JSON string under "data". All three keys are always
			// present, even when their rows were hidden.
			ViewHelper.finish(this, Activity.RESULT_OK, "data", res.toJSONString());
		}
		// The base handler also runs for every action, including after "ok".
		return super.onAction(action, se);
	}

}
