/*
 * Shows a form field's middle part as a read-only TextView holding the record's "val", and edits
 * it on a separate page. onClick first registers a result handler for request code 1, then opens
 * EditTextActivity with the current text. The handler writes the returned "content" back into the
 * same TextView and, if the record has an "action", posts that event with the new text.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.page.EditTextActivity;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 通过子页面返回的表单编辑框
 * 
 *
 */
public class EditTextWithPageAdapter extends BaseFormFieldAdapter {

	@Override
	public View createMiddleView(final JSONObject obj, int index,
			final View oldView, ViewGroup parent, Context context,
			LayoutAdapter adapter, View cView) {

		TextView edtContentV = new TextView(context);

		edtContentV.setTextAppearance(context, R.style.font_gray_common_left_16);

		// A record without "val" shows an empty string rather than null text.
		edtContentV
				.setText(obj.containsKey("val") ? obj.getString("val") : "");

		return edtContentV;
	}

	@Override
	public boolean onClick(final JSONObject obj, int index, View property,
			ViewGroup parent, final Context context, LayoutAdapter adapter,
			final View cView) {

		// The row's tag must be a ViewData whose inner view is the TextView built by
		// createMiddleView, or the cast throws.
		final TextView innerView = (TextView) ((ViewData) cView.getTag())
				.getInnerView();
		
		SysEventHelper.onActivityResult(context, 1,
				new ActivityResultHandler() {
					@Override
					public void execute(Context context, int requestCode,
							int resultCode, Intent data) {
						// A null result Intent clears the field to "" instead of keeping the old
						// text.
						innerView
								.setText(data == null ? "" : data.getStringExtra("content"));

						if (obj.containsKey("action"))
							// 执行post
							SysEventHelper.post(context,
									obj.getString("action"), new SysEvent(
											innerView, "" + innerView.getText()));
					}
				});
		
		// The current text goes in as "content" so the edit page starts from it; request code 1
		// must match the code registered above for the result to reach the handler.
		ViewHelper.openPage(context, EditTextActivity.class, 1, "content", "" + ((TextView)((ViewData) cView.getTag()).getInnerView()).getText());
		
		return true;
	}

}
