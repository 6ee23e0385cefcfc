package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.event.ActivityResultHandler;

import java.util.Map;

class CreateAActivityClosure8
  implements ActivityResultHandler
{
  final CreateAActivity activity;

  CreateAActivityClosure8(CreateAActivity activity)
  {
    this.activity = activity;
  }

  public void execute(Context context, int requestCode, int resultCode, Intent intent)
  {
    if (resultCode == -1)
    {
      Map location = (Map)intent.getSerializableExtra("data");
      this.activity.model.put("address", location.get("addr"));
      this.activity.model.put("lonlat", location.get("lon") + "," + location.get("lat"));
      this.activity.model.put("city", location.get("city"));
      this.activity.resetModel(this.activity.model);
    }
  }
}
