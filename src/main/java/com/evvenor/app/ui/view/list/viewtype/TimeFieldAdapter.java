/*
 * Shows a time form field as plain text and, on click, opens a 24-hour radial picker whose choice
 * is written back as HH:mm. getView fills in the action "seltime" when none is given and then
 * delegates to the base adapter. The picker starts from the field's current text, or from the
 * current time when that text is blank.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener;

import java.sql.Time;
import java.util.Calendar;

public class TimeFieldAdapter extends BaseFormFieldAdapter {
	public static final String TIMEPICKER_TAG = "timepicker";
	public static final String DATEPICKER_TAG = "datepicker";

	@Override
	public View getView(Object data, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter root) {
		JSONObject datajo;
		// Only a non-null data object carries the default action on to super.getView, because the
		// original argument is passed.
		if (data == null) {
			datajo = new JSONObject();
		} else {
			datajo = (JSONObject) data;
		}
		if (!datajo.containsKey("action")) {
			datajo.put("action", "seltime");
		}
		return super.getView(data, position, convertView, parent, context, root);
	}

	@Override
	public View createMiddleView(JSONObject data, int position, View convertview, ViewGroup parent, Context context, LayoutAdapter root, View formlayout) {
		final TextView tv = new TextView(context);
		String v = "";
		if (data.containsKey("val")) {
			v = data.getString("val");
		}
		tv.setText(v);
		tv.setTextAppearance(context, R.style.TextFormField);
		return tv;
	}

	@Override
	public boolean onClick(JSONObject dataJson, int position, View pageView, ViewGroup pageParent, Context context, LayoutAdapter root, View formlayout) {
		// The form layout's tag must be a ViewData whose inner view is the TextView built by
		// createMiddleView.
		final TextView innerView = (TextView) ((ViewData) formlayout.getTag()).getInnerView();
		Calendar now = Calendar.getInstance();

		// Concatenating with "" means timev is never null, so only the blank check matters.
		String timev = "" + innerView.getText();
		if (timev == null || timev.trim().equals("")) {
			timev = "" + new Time(System.currentTimeMillis());
		}
		Time time = null;
		// A single colon, as in "09:30", gets ":00" appended. Two colons are parsed as they are,
		// and any other form makes Time.valueOf throw IllegalArgumentException.
		int hd = timev.indexOf(":");
		int ld = timev.lastIndexOf(":");
		if (hd != ld) {
			time = Time.valueOf(timev);
		} else {
			time = Time.valueOf(timev + ":00");
		}
		// The Time falls on its epoch day; only the hour and the minute are read from the
		// calendar.
		now.setTimeInMillis(time.getTime());

		final OnTimeSetListener timesetlistener = new OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				// Time.valueOf accepts single digits and toString pads them: 9 and 5 give
				// "09:05:00", which is cut to "09:05".
				String ntime = Time.valueOf(hourOfDay + ":" + minute + ":00").toString();
				innerView.setText(ntime.substring(0, ntime.lastIndexOf(":")));

			}
		};
		TimePickerDialog dialog = TimePickerDialog.newInstance(timesetlistener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
		dialog.setVibrate(true);
		// The context must be a FragmentActivity.
		dialog.show(((FragmentActivity) context).getSupportFragmentManager(), TIMEPICKER_TAG);

		return true;
	}

}
