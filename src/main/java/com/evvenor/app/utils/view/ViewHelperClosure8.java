package com.evvenor.app.utils.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.sql.Date;
import java.util.Calendar;

class ViewHelperClosure8 implements DatePickerDialog.OnDateSetListener {
   private final AfterSelectDate callback;
   private final Calendar calendar;
   private final Context context;
   private final int type;

   ViewHelperClosure8(int type, Calendar calendar, Context context, AfterSelectDate callback) {
      this.type = type;
      this.calendar = calendar;
      this.context = context;
      this.callback = callback;
   }

   public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
      // type 3 asks for a time as well, so a time picker follows the date picker
      if(this.type == 3) {
         TimePickerDialog timeDialog = TimePickerDialog.newInstance(new ViewHelperClosure8x1(this, this.callback, year, month, day), this.calendar.get(11), this.calendar.get(12), true);
         timeDialog.setVibrate(true);
         timeDialog.show(((FragmentActivity)this.context).getSupportFragmentManager(), "timepicker");
      } else {
         this.callback.callback(Date.valueOf((new StringBuilder(String.valueOf(year))).append("-").append(month + 1).append("-").append(day).toString()).toString());
      }

   }
}
