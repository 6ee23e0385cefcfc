/*
 * Shows a fixed text message in a dialog styled with uidialog; the message is given only at
 * construction.
 */
package com.evvenor.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenor.app.R;

public class MsgDialog extends Dialog {
	private String mMsg;

	public MsgDialog(Context context, String msg) {
		super(context, R.style.uidialog);
		// mMsg must be assigned before buildComponent, which copies it into the text view.
		mMsg = msg;
		buildComponent(context);
	}

	private void buildComponent(Context context) {
		LayoutInflater mInflate = LayoutInflater.from(context);
		View view = mInflate.inflate(R.layout.msg_dialog_view, null);
		this.setContentView(view);
		TextView tv = (TextView) view.findViewById(R.id.msg_text_view);
		tv.setText(mMsg);
	}
}
