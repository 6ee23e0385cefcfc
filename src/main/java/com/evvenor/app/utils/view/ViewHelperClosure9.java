package com.evvenor.app.utils.view;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.sql.Time;

class ViewHelperClosure9 implements TimePickerDialog.OnTimeSetListener {
   private final AfterSelectDate callback;

   ViewHelperClosure9(AfterSelectDate callback) {
      this.callback = callback;
   }

   public void onTimeSet(RadialPickerLayout layout, int hour, int minute) {
      this.callback.callback(Time.valueOf((new StringBuilder(String.valueOf(hour))).append(":").append(minute).append(":00").toString()).toString());
   }
}
