/*
 * Displays one form field as a label, its current value and an edit button that opens
 * ReportItemActivity_ with the field's JSON and its position. setReportItem must run before
 * setItemValue or any tap on the edit button, because both read mDataJson. Values written through
 * setItemValue go into that same JSON object.
 */
package com.evvenor.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.a.report.ReportItemActivity_;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SPUtils;

public class ReportItemView extends FrameLayout {
	Context mContext;
	int mSelPosition;
	JSONObject mDataJson;
	private TextView mTextView, mValTextView;

	public ReportItemView(Context context) {
		super(context);
		initComponent(context);
	}

	public ReportItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
	}

	public ReportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initComponent(context);
	}

	private void initComponent(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.report_item_layout, null);
		addView(view);
		mTextView = (TextView) view.findViewById(R.id.item_name);
		mValTextView = (TextView) view.findViewById(R.id.item_value);
		view.findViewById(R.id.modify_item).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 编辑该报名项
				ReportItemActivity_.intent(mContext).mReportItem(mDataJson.toJSONString()).mSelPosition(mSelPosition).startForResult(0x4BC);
			}
		});
	}

	public void setReportItem(final JSONObject object, int selposition) {
		mSelPosition = selposition;
		mDataJson = object;
		String itemName = object.getString("label");
		// 需要特殊的处理
		if ("联系人".equals(itemName)) {
			// For the contact-name and contact-phone labels, the value is prefilled from the
			// stored user name or mobile number when one is saved. This must come after mDataJson
			// is assigned, because setItemValue writes into it.
			String userName = (String) SPUtils.get(mContext, "USER_NAME");
			if (!TextUtils.isEmpty(userName)) {
				setItemValue(userName);
			}
		}
		if ("联系电话".equals(itemName)) {
			String mobile = (String) SPUtils.get(mContext, "MOBILE_KEY");
			if (!TextUtils.isEmpty(mobile)) {
				setItemValue(mobile);
			}
		}

		mTextView.setText(itemName);
		// Fields with notes get a help icon on the right of the label, and tapping the label shows
		// the notes in a MsgDialog.
		if (!TextUtils.isEmpty(object.getString("notes"))) {
			mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_help_black_24dp, 0);
			mTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MsgDialog mDialog = new MsgDialog(mContext, object.getString("notes"));
					mDialog.show();
				}
			});
		}
		// 如果Nullable是false的话, 就需要设置红色的 *号
		int red = mContext.getResources().getColor(android.R.color.holo_red_dark);
		boolean nullable = object.getBooleanValue("nullable");
		// For a required field labelled Phone the text becomes "Phone * ", and the span from the
		// star at index 6 to the length 8 is coloured red.
		if (!nullable) {
			String str = itemName + " * ";
			mTextView.setText(Globals.createSpannableText(str, str.indexOf("*"), str.length(), red));
		} else {
			mTextView.setText(itemName);
		}
	}

	public void setItemValue(String str) {
		if (!TextUtils.isEmpty(str)) {
			mDataJson.put("value", str);
			// The JSON keeps the full value while the view shows at most 15 characters plus an
			// ellipsis, so a 20-character address shows its first 15 characters followed by "...".
			// Empty or null input changes neither.
			if (str.length() > 15) {
				str = str.substring(0, 15) + "...";
			}
			mValTextView.setText(str);
		}
	}
}
