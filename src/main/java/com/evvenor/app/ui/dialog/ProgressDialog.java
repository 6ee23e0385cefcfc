/*
 * Provides a loading dialog with a single message line that does not close on outside touches. The
 * message can be set through the second constructor or later through the chainable setProgressMsg.
 */
package com.evvenor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evvenor.app.R;

/**
 * 进度框
 * 
 */
public class ProgressDialog extends Dialog {
	private TextView mMsgTextView;

	public ProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);

		mMsgTextView = (TextView) findViewById(R.id.progress_text);
	}

	public ProgressDialog(Context context, String s) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);

		mMsgTextView = (TextView) findViewById(R.id.progress_text);
		// Setup is the same as in the first constructor; this one only adds the initial message.
		mMsgTextView.setText(s);
	}

	public ProgressDialog setProgressMsg(String s) {
		mMsgTextView.setText(s);
		return this;
	}
}
