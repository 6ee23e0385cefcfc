package com.evvenor.app.utils.dialog;

import android.app.Dialog;
import android.content.Context;

public class PayDialog extends Dialog {

	public PayDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
	}

	public PayDialog(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(false);
	}

}
