package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.event.ActivityResultHandler;

class CreateAActivityClosure7
  implements ActivityResultHandler
{
  final CreateAActivity activity;

  CreateAActivityClosure7(CreateAActivity activity)
  {
    this.activity = activity;
  }

  public void execute(Context context, int requestCode, int resultCode, Intent intent)
  {
    if (intent != null)
    {
      String content = intent.getStringExtra("data");
      this.activity.model.put("detailContent", content);
      this.activity.resetModel(this.activity.model);
    }
  }
}
