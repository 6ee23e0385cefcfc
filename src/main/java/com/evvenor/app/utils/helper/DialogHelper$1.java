package com.evvenor.app.utils.helper;

import android.content.DialogInterface;

import com.evvenor.app.app.OnDialogListener;

final class DialogHelper$1 implements DialogInterface.OnClickListener {
	final OnDialogListener listener;

	DialogHelper$1(OnDialogListener listener) {

		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.execute();
		}
	}
}
