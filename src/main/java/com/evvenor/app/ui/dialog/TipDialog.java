/*
 * Displays a message with OK and cancel buttons. Cancel dismisses the dialog, while OK only calls
 * the registered OnConfirmListener, which receives the dialog and must dismiss it itself. The
 * setters return the dialog so calls can be chained.
 */
package com.evvenor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvenor.app.R;

public class TipDialog extends Dialog implements View.OnClickListener {
	private TextView mContentTextView;
	private Button mOkButton;
	private Button mCancelButton;
	private OnConfirmListener mListener;

	public TipDialog(Context context) {
		super(context, R.style.loading_dialog);
		buildComponent();
	}

	private void buildComponent() {
		setContentView(R.layout.tips_dialog);
		mContentTextView = (TextView) findViewById(R.id.dialog_content);

		mOkButton = (Button) findViewById(R.id.dialog_ok);
		mOkButton.setOnClickListener(this);
		
		mCancelButton = (Button) findViewById(R.id.dialog_cancel);
		mCancelButton.setOnClickListener(this);
	}

	public TipDialog setContentText(String str) {
		mContentTextView.setText(str);
		return this;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok:
			// Without a listener, OK does nothing and the dialog stays open.
			if(mListener != null) {
				mListener.OnConfim(this);
			}
			break;
		case R.id.dialog_cancel:
			this.dismiss();
			break;
		}
	}

	public TipDialog setOnConfirmListener(OnConfirmListener listener) {
		this.mListener = listener;
		return this;
	}

	public interface OnConfirmListener {
		/**
		 * Receives the dialog so the listener can close it or read from it.
		 */
		public void OnConfim(TipDialog dialog);
	}
}
