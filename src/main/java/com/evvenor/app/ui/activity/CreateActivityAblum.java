/*
 * Builds a form for publishing a photo album: a multi-line title box, a picture uploader limited
 * to nine images and, when no activity id came with the intent, a row for choosing a target
 * activity. The activity id is shared state. onCreate sets it from the intent, with 0 turned into
 * null. The selection page's result can replace it, and resetActivityInfo then fetches the
 * activity's name to show on the "tospace" row. Publishing joins the uploaded file ids with commas
 * and asks for the current location. The create request is sent only from that location callback,
 * and a non-null reply closes the page.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.main.circle.SelMyJoindActActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.UploadPhotoMiddleViewWraper;

public class CreateActivityAblum extends BaseFormActivity2
{
  Long activityId;
  private EditText mTitle;
  private JSONObject model;
  private MyButton myButton;
  private UploadPhotoMiddleViewWraper uploadPhotoWraper;

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    if (getIntent() != null)
    {
      // A missing extra yields 0, which is turned into null below so that null alone means no
      // activity has been chosen; buildComp relies on that to decide whether to offer the
      // selection row.
      this.activityId = Long.valueOf(getIntent().getLongExtra("ACTIVIYT_ID", 0L));
      if (this.activityId.longValue() == 0L)
        this.activityId = null;
    }
    // buildComp must run after activityId is settled, since it both chooses the rows and starts
    // the name lookup.
    buildComp();
  }

  private void buildComp()
  {
    this.mTitle = new EditText(this);
    this.mTitle.setBackgroundResource(2130837510);
    int padding = DensityUtils.dp2px(this.mActivity, 8.0F);
    this.mTitle.setPadding(DensityUtils.dp2px(this.mActivity, 15.0F), DensityUtils.dp2px(this.mActivity, 12.0F), padding, padding);
    this.mTitle.setTextSize(16.0F);
    this.mTitle.setTextColor(getResources().getColor(2131099699));
    this.mTitle.setMinLines(4);
    this.mTitle.setHint("相册的标题");
    this.mTitle.setGravity(48);
    addLine(this.mTitle);
    // The uploader accepts at most nine pictures, and its file ids are read only when publishing.
    this.uploadPhotoWraper = new UploadPhotoMiddleViewWraper(this, new UploadPictureViewData().setW(0).setH(0).setMaxNum(9));
    addLine(new LineViewData("activityPage").addMiddle(this.uploadPhotoWraper.getView()).setAlign(Integer.valueOf(1)).setMinHeight(Integer.valueOf(80)).setLabel("添加图片").setAlign(Integer.valueOf(2)));
    // The row key "tospace" is the same key resetActivityInfo writes to, so the fetched activity
    // name appears on this row.
    if (this.activityId == null)
      addLine(new LineViewData("tospace").setLabel("发布到指定活动空间").setAction("doselactivity"));
    resetActivityInfo();
  }

  public void resetActivityInfo()
  {
    // Nothing is requested while no activity is set; a null reply from the server is shown as an
    // empty string.
    if (this.activityId != null)
      this.mRequestTask.invoke("ActivityAction.getActivityName", this.activityId, new RequestListener()
      {
        public void execute(TaskData data)
        {
          setLineData("tospace", data.getData() == null ? "" : "" + data.getData());
        }
      });
  }

  public Action[] getLeftActions()
  {
    return new Action[] { new Action("cancel", "取消") };
  }

  public Object getTitleBar()
  {
    return "";
  }

  public Action[] getRightActions()
  {
    return new Action[] { new Action("fabu", "发布") };
  }

  public boolean onAction(String action, SysEvent event)
  {
    boolean result = false;
    if (action.equals("doselactivity"))
    {
      // Opens the selection page with request code 1; the handler keeps a returned id only when it
      // is positive, then refreshes the shown name.
      ViewHelper.openPage(this, SelMyJoindActActivity.class, 1, null, null, new ActivityResultHandler()
      {
        public void execute(Context context, int requestCode, int resultCode, Intent intent)
        {
          if (intent == null)
            return;
          Long selectedId = Long.valueOf(intent.getLongExtra("id", 0L));
          if (selectedId.longValue() > 0L)
          {
            activityId = selectedId;
            resetActivityInfo();
          }
        }
      });
    }
    else if (action.equals("fabu"))
    {
      final JSONObject request = new JSONObject();
      request.put("activityId", this.activityId);
      request.put("title", this.mTitle.getText());
      // comma-separated ids of the uploaded photos
      String photos = "";
      JSONArray fileIds = this.uploadPhotoWraper.getFileIds();
      if ((fileIds != null) && (fileIds.size() > 0))
      {
        photos = "";
        // Each id is followed by a comma, so ids 12 and 34 give "12,34,", and the trailing comma
        // is cut below to leave "12,34".
        for (int i = 0; i < fileIds.size(); i++)
          photos = photos + fileIds.get(i) + ",";
      }
      if (!photos.equals(""))
        photos = photos.substring(0, photos.length() - 1);
      // With no uploaded ids the string stays empty, so publishing stops here with an error and no
      // request is made.
      if (Globals.isNull(photos))
      {
        showError("至少上传一张照片");
        return result;
      }
      request.put("photos", photos);
      // The create call is made only inside this callback, so the location lookup must finish
      // first; when it fails or returns null, lonlat and city are sent as null.
      MapHelper.getCurrentAddress(this.mActivity, new GetCurrentAddrCallback()
      {
        public void callback(JSONObject address)
        {
          String city = null;
          String lonlat;
          if ((address != null) && (address.getBooleanValue("success")))
          {
            // Longitude comes before latitude, joined by a comma.
            lonlat = address.getString("lng") + "," + address.getString("lat");
            city = address.getString("city");
          }
          else
          {
            lonlat = null;
          }
          request.put("lonlat", lonlat);
          request.put("city", city);
          mRequestTask.invoke("ActivitySubjectAction.createSubject", request, new RequestListener()
          {
            public void execute(TaskData data)
            {
              // The page closes only when the server returns data; otherwise it stays open.
              if (data.getData() != null)
                ViewHelper.finish(CreateActivityAblum.this, -1, null, null);
            }
          });
        }
      });
    }
    else if ("cancel".equals(action))
    {
      finish();
    }
    // Every branch except the empty-photo error also hands the action to the base class, and its
    // return value becomes the result.
    result = super.onAction(action, event);
    return result;
  }
}
