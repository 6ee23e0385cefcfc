/*
 * Edits one sign-up field. The field arrives as a JSON string extra. Its label becomes the title
 * and the input hint, an existing value is prefilled, and the notes are shown or hidden. On
 * confirm, the entered text goes back to the caller under "data" together with the row position
 * the caller supplied.
 */
package com.evvenor.app.ui.a.report;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 填写一项报名信息(联系人、联系电话等)，以position、data返回报名页
 */
@EActivity(R.layout.activity_report_item)
public class ReportItemActivity extends BaseActivity {

	/**
	 * 报名项{label, notes, nullable, value}
	 */
	@Extra
	String mReportItem;

	/**
	 * 报名项在列表中的位置
	 */
	@Extra
	int mSelPosition;

	@ViewById(R.id.common_tv)
	TextView mTitleTextView;

	@ViewById(R.id.report_item_value)
	EditText mValueEditText;

	@ViewById(R.id.report_item_text)
	TextView mNotesTextView;

	@AfterViews
	void buildComponent() {
		// mReportItem must parse as a JSON object. label, value and notes may each be absent.
		JSONObject item = JSON.parseObject(mReportItem);
		String label = item.getString("label");
		mTitleTextView.setText(label);
		mValueEditText.setHint("请输入" + label);
		String value = item.getString("value");
		if (!TextUtils.isEmpty(value)) {
			mValueEditText.setText(value);
			// Moves the cursor after the prefilled text; for example, the value "abc" puts the
			// selection at 3.
			mValueEditText.setSelection(value.length());
		}
		String notes = item.getString("notes");
		// An empty or missing notes string hides the notes view entirely instead of leaving a
		// blank gap.
		if (TextUtils.isEmpty(notes)) {
			mNotesTextView.setVisibility(View.GONE);
		} else {
			mNotesTextView.setText(notes);
		}
	}

	@Click(R.id.report_click)
	void onOkClick() {
		Intent data = new Intent();
		// Echoes mSelPosition back so the caller can match the result to the right row.
		data.putExtra("position", mSelPosition);
		data.putExtra("data", getEditTextStr(mValueEditText));
		setResult(RESULT_OK, data);
		finish();
	}
}
