/*
 * Shows a DatePicker in a dialog and reports the picked day to the caller. The constructor stores
 * the two arrays and the listener before building the view, and the view setup reads them. Each
 * pick calls the listener with a TaskData that wraps the date string.
 */
package com.evvenor.app.ui.a.report;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.datepicker.DatePicker;
import com.evvenor.app.ui.view.datepicker.bizs.decors.DPMode;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class ReportSelectDateDialog extends Dialog {
    private JSONArray mTimeRangeArray;
    private RequestListener mListener;
    private JSONArray mReportItemsArray;
    private Context mContext;

    private DatePicker mDatePicker;

    public ReportSelectDateDialog(Context context, JSONArray timeRangeArray, JSONArray reportItemsArray, RequestListener listener) {
        super(context, R.style.dialog_style);
        mContext = context;
        mTimeRangeArray = timeRangeArray;
        mReportItemsArray = reportItemsArray;
        mListener = listener;
        // initComponent reads the fields, so they must all be assigned before this call.
        initComponent();
    }

    private void initComponent() {
        setContentView(R.layout.activity_select_date);
        mDatePicker = (DatePicker) findViewById(R.id.select_date_picker);
        // The picker takes the report items first and the time ranges second, the reverse of the
        // constructor's order.
        mDatePicker.setReportTimeRange(mReportItemsArray, mTimeRangeArray);
        mDatePicker.setMode(DPMode.SINGLE);
        mDatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The dialog does not dismiss itself here; closing it after a pick is left to the
                // listener.
                mListener.execute(new TaskData(date));
            }
        });
    }

    public void relaseDatePicker() {
        mDatePicker.relaseDatePicker();
    }
}
