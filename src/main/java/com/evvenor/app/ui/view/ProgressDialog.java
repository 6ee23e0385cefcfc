/*
 * Provides a loading dialog built from loading_dialog_view that does not close on a touch outside
 * it. Its message can be set at construction or later.
 */
package com.evvenor.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evvenor.app.R;

public class ProgressDialog extends Dialog {
	private TextView mMsgTextView;

	public ProgressDialog(Context context) {
		super(context, R.style.uidialog);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		setContentView(R.layout.loading_dialog_view);
		setCanceledOnTouchOutside(false);
		mMsgTextView = (TextView) findViewById(R.id.text_view);
	}

	public ProgressDialog(Context context, String msg) {
		super(context, R.style.uidialog);
		setContentView(R.layout.loading_dialog_view);
		setCanceledOnTouchOutside(false);
		mMsgTextView = (TextView) findViewById(R.id.text_view);
		mMsgTextView.setText(msg);
	}

	/**
	 * Returns this so that setting the message and showing the dialog can be chained in one
	 * statement.
	 */
	public ProgressDialog setProgressMsg(String msg) {
		mMsgTextView.setText(msg);
		return this;
	}
}
