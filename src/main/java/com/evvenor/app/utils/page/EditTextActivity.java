/*
 * Single-field text editor: onCreate fills an EditTextWithDel from the "content" extra, or with
 * empty text when it is absent, and adds it as a form row. The "save" header action returns the
 * field's text under the same key with RESULT_OK and closes the page; other actions go to the base
 * class.
 */
package com.evvenor.app.utils.page;

import android.app.Activity;
import android.os.Bundle;

import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 编辑一段文字：打开时带入"content"，确定后把"content"返回
 */
public class EditTextActivity extends BaseFormActivity2 {

	public static final String PARAMS_CONTENT = "content";

	private EditTextWithDel mContentField;

	@Override
	public Object getTitleBar() {
		return "编辑";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("save", "确定") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentField = new EditTextWithDel(this);
		String content = getIntent().getStringExtra(PARAMS_CONTENT);
		mContentField.setText(content == null ? "" : content);
		addLine(new LineViewData("content").addMiddle(mContentField).setAlign(3));
	}

	@Override
	public boolean onAction(String action, SysEvent event) {
		if ("save".equals(action)) {
			// The same key is used in and out, so the caller reads the edited text back with
			// PARAMS_CONTENT.
			ViewHelper.finish(this, Activity.RESULT_OK, PARAMS_CONTENT, getEditTextStr(mContentField));
			return true;
		}
		return super.onAction(action, event);
	}
}
