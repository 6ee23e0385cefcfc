package com.evvenor.app.ui.activity;

import android.text.TextUtils;

import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.view.AfterSelectDate;
import com.evvenor.app.utils.view.ViewHelper;

import java.text.SimpleDateFormat;

class CreateAActivityClosure5
  implements AfterSelectDate
{
  final CreateAActivity activity;
  private final String key;

  CreateAActivityClosure5(CreateAActivity activity, String key)
  {
    this.activity = activity;
    this.key = key;
  }

  public void callback(final String date)
  {
    // the date is picked first, the time of day is asked for next
    if (!TextUtils.isEmpty(date))
      ViewHelper.selectDate(this.activity.mActivity, null, 3, new AfterSelectDate()
      {
        public void callback(String time)
        {
          if (!TextUtils.isEmpty(time))
          {
            String dateTime = date + " " + time;
            Globals.log("dtime:" + dateTime + ":" + key);
            try
            {
              long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
              activity.model.put(key, Long.valueOf(millis));
              // the start time follows right after the last report time
              if (key.equals("lastReportTime"))
                activity.model.put("startTime", Long.valueOf(millis + 1L));
              activity.resetModel(activity.model);
            }
            catch (Exception e)
            {
              Globals.log(e);
            }
          }
        }
      });
  }
}
