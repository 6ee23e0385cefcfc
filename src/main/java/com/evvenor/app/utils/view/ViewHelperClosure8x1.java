package com.evvenor.app.utils.view;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.sql.Time;

/**
 * 选完日期后再选时间：把所选的时间(HH:mm:ss)交给回调
 */
class ViewHelperClosure8x1 implements TimePickerDialog.OnTimeSetListener {
	final ViewHelperClosure8 dateListener;
	private final AfterSelectDate callback;
	private final int year;
	private final int month;
	private final int day;

	ViewHelperClosure8x1(ViewHelperClosure8 dateListener, AfterSelectDate callback, int year, int month, int day) {
		this.dateListener = dateListener;
		this.callback = callback;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void onTimeSet(RadialPickerLayout layout, int hour, int minute) {
		this.callback.callback(Time.valueOf(hour + ":" + minute + ":00").toString());
	}
}
