package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.ActivityResultHandler;

class CreateAActivityClosure9
  implements ActivityResultHandler
{
  final CreateAActivity activity;

  CreateAActivityClosure9(CreateAActivity activity)
  {
    this.activity = activity;
  }

  public void execute(Context context, int requestCode, int resultCode, Intent intent)
  {
    if (resultCode == -1)
    {
      String types = intent.getStringExtra("types");
      if (Globals.isNull(types))
        this.activity.model.remove("types");
      else
        this.activity.model.put("types", types);
      this.activity.resetModel(this.activity.model);
    }
  }
}
