package com.evvenor.app.ui.main;

import com.evvenor.app.utils.Globals;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class AFragment$6$1 implements DatePickerDialog.OnDateSetListener {
    final AFragment$6 listener;

    // 查询所选日期起三天内的活动
    public void onDateSet(DatePickerDialog datepickerdialog, int year, int monthOfYear, int dayOfMonth) {
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
            String s = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            Globals.log((new StringBuilder()).append("selDate:").append(s).toString());
            listener.fragment.mStartTime = simpledateformat.parse(s).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpledateformat.parse(s));
            calendar.add(Calendar.DATE, 3);
            s = (new StringBuilder()).append(simpledateformat.format(calendar.getTime())).append(" 23:59").toString();
            Globals.log((new StringBuilder()).append("selENdDate:").append(s).toString());
            listener.fragment.mEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
            listener.fragment.mSelName = (new StringBuilder()).append(monthOfYear + 1).append(".").append(dayOfMonth).toString();
            listener.fragment.mTimeTextView.setText(listener.fragment.mSelName);
            listener.fragment.refreshData();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AFragment$6$1(AFragment$6 listener) {
        this.listener = listener;
    }
}
