/*
 * Shows a form to post an announcement for the activity whose id comes from the "ACTIVIYT_ID"
 * extra (0 when absent), with a multi-line content box, a spacer row and a submit button. Empty
 * text shows a toast and sends nothing. Otherwise the id and content go to the reply request, and
 * its listener posts two refresh events and finishes the page, returning the content under "data".
 */
package com.evvenor.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class CreateNoticeActivity extends BaseFormActivity2
{
  private long mActivityId;
  private EditText mContentEditText;
  private MyButton mMyButton;

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The id is not checked here; 0 is sent as is when the extra is missing.
    this.mActivityId = getIntent().getLongExtra("ACTIVIYT_ID", 0L);
    LinearLayout contentLayout = new LinearLayout(this.mActivity);
    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
    contentParams.topMargin = DensityUtils.dp2px(this.mActivity, 20.0F);
    this.mContentEditText = new EditText(this);
    this.mContentEditText.setBackgroundResource(2130837510);
    this.mContentEditText.setTextColor(getResources().getColor(2131099699));
    int padding = DensityUtils.dp2px(this.mActivity, 8.0F);
    this.mContentEditText.setPadding(padding, padding, padding, padding);
    this.mContentEditText.setTextSize(12.0F);
    this.mContentEditText.setTextColor(getResources().getColor(android.R.color.black));
    this.mContentEditText.setMinLines(8);
    this.mContentEditText.setHint("发布活动公告");
    this.mContentEditText.setGravity(48);
    this.mContentEditText.setLayoutParams(contentParams);
    // The edit box is wrapped in a LinearLayout so the top margin from contentParams applies
    // inside the row.
    contentLayout.addView(this.mContentEditText, contentParams);
    addLine(new LineViewData().addMiddle(contentLayout).setAlign(Integer.valueOf(3)), 0);
    RelativeLayout spacerLayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(-2, -2);
    // This margin is 20 raw pixels, unlike the dp-converted margin above, so its height varies
    // with screen density.
    spacerParams.topMargin = 20;
    // The empty TextView only gives the spacer row some content.
    spacerLayout.addView(new TextView(this), spacerParams);
    addLine(new LineViewData().addMiddle(spacerLayout).setAlign(Integer.valueOf(3)), 0);
    // The action key "submit" is what onAction matches below.
    this.mMyButton = new MyButton(this, new CommonButtonData("submit", "发布"));
    addLine(new LineViewData().addMiddle(this.mMyButton).setAlign(Integer.valueOf(3)), 0);
  }

  public boolean onAction(String action, SysEvent event)
  {
    if ("submit".equals(action))
    {
      final String content = this.mContentEditText.getEditableText().toString();
      // isEmpty rejects only zero-length text, so text made only of spaces is still sent;
      // returning true here skips the base handler.
      if (TextUtils.isEmpty(content))
      {
        showToast("请输入公告内容");
        return true;
      }
      JSONObject request = new JSONObject();
      request.put("activityId", Long.valueOf(this.mActivityId));
      request.put("content", content);
      // The listener does not look at the returned data; whenever it runs it reports success,
      // posts the notice-list and space refresh events, and closes the page with result code 16
      // and the content.
      this.mRequestTask.invoke("ActivityNoticeAction.reply", request, new RequestListener()
      {
        public void execute(TaskData data)
        {
          showToast("发布成功。");
          SysEventHelper.postAll("noticeListRefresh", new SysEvent());
          SysEventHelper.postAll("refresh_space", new SysEvent());
          ViewHelper.finish(mActivity, 16, "data", content);
        }
      });
    }
    // Other actions, and submits that passed the empty check, are also handed to the base class.
    return super.onAction(action, event);
  }

  public Object getTitleBar()
  {
    return "发布活动公告";
  }
}
