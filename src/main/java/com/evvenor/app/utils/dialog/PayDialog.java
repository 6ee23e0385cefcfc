/*
 * Builds a modal dialog for entering a six-digit payment password. Builder.create inflates the
 * layout, fills a six-column grid with six digit cells, and wires the text field, OK button and
 * delete control to the listener classes in this package. Text typed into the EditText flows
 * through PinTextWatcher into the digit cells. PayPwdConfirmClickListener joins the cells' tags
 * into the PIN and sends it through RequestTask. PayPwdCheckListener then hands a verified PIN to
 * the caller's PayPwdDialogCallback. The digit-cell list is the state shared between the watcher
 * and the confirm listener.
 */
package com.evvenor.app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PayDialog extends Dialog {

	public PayDialog(Context context, int theme) {
		super(context, theme);
		// Outside touches do not close the dialog, so it closes through its own controls or a
		// cancel.
		this.setCanceledOnTouchOutside(false);
	}

	public PayDialog(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Holds the context and callback that every listener class reads back through its builder
	 * field.
	 */
	public static class Builder {
		Context context;
		PayPwdDialogCallback callback;

		public Builder(Context context, PayPwdDialogCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		public PayDialog create() {
			int i;
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
			PayDialog dialog = new PayDialog(this.context, 2131361930);
			View contentView = inflater.inflate(2130903255, null);
			BaseGridView view = (BaseGridView) contentView.findViewById(2131296885);
			view.setDisableScroll(false);
			view.setNumColumns(6);
			LayoutAdapter adapter = new LayoutAdapter(dialog.getContext());
			List<TextView> digitViews = new ArrayList();
			// Exactly six cells are built here. PinTextWatcher enables OK only at six digits, so
			// this count and that constant must stay equal.
			for (i = 0; i < 6; i++) {
				TextView textView = new TextView(this.context);
				textView.setBackgroundColor(dialog.getContext().getResources().getColor(android.R.color.white));
				textView.setGravity(17);
				textView.setTextSize(20.0f);
				textView.setTypeface(Typeface.defaultFromStyle(1));
				int padding = DensityUtils.dp2px(dialog.getContext(), 6.0f);
				textView.setPadding(padding, padding, padding, DensityUtils.dp2px(dialog.getContext(), 12.0f));
				adapter.add((View) textView);
				// The same TextView goes into the grid adapter for display and into digitViews.
				// The watcher writes digitViews and the confirm listener reads it.
				digitViews.add(textView);
			}
			view.setAdapter(adapter);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(-1, -2));
			EditText txt = (EditText) contentView.findViewById(2131296884);
			Button btnOK = (Button) contentView.findViewById(2131296887);
			// new Handler() binds to the calling thread's Looper, so create() must run on a thread
			// that has one. The 500 ms delay is counted from create(), not from show().
			new Handler().postDelayed(new ShowKeyboardTask(this, txt), 500);
			txt.addTextChangedListener(new PinTextWatcher(this, digitViews, btnOK));
			dialog.setOnDismissListener(new HideKeyboardOnDismissListener(this, txt));
			new Handler().postDelayed(new ShowKeyboardLaterTask(this, txt), 500);
			View delete = contentView.findViewById(2131296886);
			delete.setBackgroundResource(2130837618);
			delete.setOnClickListener(new DismissClickListener(this, dialog, txt));
			btnOK.setOnClickListener(new PayPwdConfirmClickListener(this, digitViews, dialog, txt));
			return dialog;
		}
	}
}
