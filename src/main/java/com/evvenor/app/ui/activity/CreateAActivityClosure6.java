package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.ActivityResultHandler;

class CreateAActivityClosure6
  implements ActivityResultHandler
{
  final CreateAActivity activity;

  CreateAActivityClosure6(CreateAActivity activity)
  {
    this.activity = activity;
  }

  public void execute(Context context, int requestCode, int resultCode, Intent intent)
  {
    if (intent != null)
    {
      String data = intent.getStringExtra("data");
      this.activity.model.putAll(JSONObject.parseObject(data));
      this.activity.resetModel(this.activity.model);
    }
  }
}
