/*
 * Stand-in for com.wdullaer:materialdatetimepicker's DatePickerDialog. The served aar can't show its dialog here: its
 * views need support-library classes (RecyclerView, newer support-v4) that Maven Central doesn't serve. This one shows
 * the framework's android.app.DatePickerDialog and hands the picked date on to the listener.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		/** monthOfYear counts from 0, as in Calendar. */
		void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener mListener;
	private int mYear;
	private int mMonth;
	private int mDay;

	public DatePickerDialog() {
	}

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mListener = listener;
		dialog.mYear = year;
		dialog.mMonth = monthOfYear;
		dialog.mDay = dayOfMonth;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				if (mListener != null)
					mListener.onDateSet(DatePickerDialog.this, year, month, dayOfMonth);
			}
		}, mYear, mMonth, mDay);
	}
}
