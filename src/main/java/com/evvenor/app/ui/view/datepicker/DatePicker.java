/*
 * Vertical list of tappable dates built from JSON time ranges, each with startTime and endTime in
 * yyyy-MM-dd. setReportTimeRange clears the list and adds one text row per day from start to end
 * inclusive. Tapping a row passes its date string to the listener in SINGLE mode. relaseDatePicker
 * drops the listener and the rows.
 */
package com.evvenor.app.ui.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.datepicker.bizs.decors.DPMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 报名日期选择：列出各报名时段(startTime至endTime, yyyy-MM-dd)内的日期，点选一天回调OnDatePickedListener
 */
public class DatePicker extends LinearLayout {
	private OnDatePickedListener mOnDatePickedListener;
	private DPMode mMode = DPMode.SINGLE;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Ranges are added in order and not merged, so overlapping ranges give duplicate rows. A null
	 * array leaves the picker empty.
	 */
	public void setReportTimeRange(JSONArray reportItems, JSONArray timeRanges) {
		removeAllViews();
		if (timeRanges == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Each range is parsed in its own try, so a malformed or missing date skips only that
		// range.
		for (int i = 0; i < timeRanges.size(); i++) {
			JSONObject range = timeRanges.getJSONObject(i);
			try {
				Calendar day = Calendar.getInstance();
				day.setTime(format.parse(range.getString("startTime")));
				Calendar end = Calendar.getInstance();
				end.setTime(format.parse(range.getString("endTime")));
				// The loop is inclusive. A range whose start equals its end gives one row, and one
				// whose end is before its start gives none.
				while (!day.after(end)) {
					addDate(format.format(day.getTime()));
					// Adding a day through Calendar rolls over month and year ends.
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addDate(final String date) {
		TextView view = new TextView(getContext());
		view.setText(date);
		// Padding is 20 raw pixels, not dp.
		view.setPadding(20, 20, 20, 20);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only SINGLE mode fires the callback, and only when a listener is set.
				if (mMode == DPMode.SINGLE && mOnDatePickedListener != null) {
					mOnDatePickedListener.onDatePicked(date);
				}
			}
		});
		addView(view);
	}

	public void setMode(DPMode mode) {
		mMode = mode;
	}

	public void setOnDatePickedListener(OnDatePickedListener listener) {
		mOnDatePickedListener = listener;
	}

	public void relaseDatePicker() {
		mOnDatePickedListener = null;
		removeAllViews();
	}

	public interface OnDatePickedListener {
		void onDatePicked(String date);
	}
}
