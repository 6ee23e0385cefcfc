/*
 * Shows the list of recommended messages, with the title "系统推荐" and the type code "-2", and builds
 * one row for each record from its JSON fields. Rows whose action is a normal notice load a
 * picture. Activity-referral rows parse a nested "data" JSON string to get an icon and an activity
 * id, and a tap on the row opens that activity's detail page. A link area appears only when the
 * record has a non-blank url. Pending messages in newMsgs are added to the list and counted in a
 * toast.
 */
package com.evvenor.app.ui.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.command.ActionHelper;
import com.evvenor.app.utils.photo.ImageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgRecommendActivity extends MsgBaseActivity {

	@Override
	public Object getTitleBar() {
		return "系统推荐";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getMsgType() {
		return "-2";
	}
	
	@Override
	public View getMsgView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, BaseActivity activity, JSONObject r) {
		// A new row is inflated on every call and convertView is not reused, so no click listener
		// or image from an earlier record can stay on this row.
		View  mView = inflater.inflate(R.layout.v_msg_list_item_recommend,null);
		TextView titleTxt = (TextView)mView.findViewById(R.id.msg_title_txt);
		TextView dateTxt = (TextView)mView.findViewById(R.id.msg_date_txt);
		TextView timeTxt = (TextView)mView.findViewById(R.id.msg_time_txt);
		ImageView img = (ImageView)mView.findViewById(R.id.msg_img);
		TextView contentTxt = (TextView)mView.findViewById(R.id.msg_content_txt);
		
		final String action = r.getString("action");
		final String url = r.getString("url");
		String title = r.getString("title");
		String content = r.getString("content");

		titleTxt.setText(title);
		timeTxt.setText(r.getString("receiveTime"));
		// getLongValue gives 0 when "time" is missing, so such a row shows the epoch date in the
		// device's time zone.
		long createDate = r.getLongValue("time");
		dateTxt.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(createDate)));
		contentTxt.setText(content);
		
		if("_nf_app_normal_notice".equals(action)){
			ImageHelper.getInstance().loadImg(r.getString("picture"), 320, 200, img);
		}else if("_activity_referer".equals(action)){
			// The "data" field holds JSON as text, so it is read as a string and parsed a second
			// time; the null check below skips the icon and click handling when that parse yields
			// nothing.
			if(r.containsKey("data")){
				JSONObject dataObj = JSONObject.parseObject(r.getString("data"));
				if(dataObj != null){
					ImageHelper.getInstance().loadImg(dataObj.getString("icon"), 320, 200, img);
					final Long activityId = dataObj.getLong("activityId");
					// Without an activityId the row gets no click listener and tapping it does
					// nothing.
					if(activityId != null){
						mView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityService.openDetailPage(mActivity, activityId, true);
							}
						});
					}
				}
			}
		}
		
		
		View splitLine = mView.findViewById(R.id.msg_split_line_view);
		View urlLayout = mView.findViewById(R.id.msg_url_layout);
		// A null, empty or whitespace-only url hides both the divider and the link area.
		if(url == null || "".equals(url.trim())){
			splitLine.setVisibility(View.GONE);
			urlLayout.setVisibility(View.GONE);
		}else{
			splitLine.setVisibility(View.VISIBLE);
			urlLayout.setVisibility(View.VISIBLE);
			urlLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action and url are captured from this record when the row is built, so
					// each row's link runs its own record's action.
					ActionHelper.processAction(mActivity, action, url);
				}
			});
		}
		
		return mView;
	}
	
	@Override
	public void addNewMsgToList() {
		if(newMsgs.size()>0){
			for(int i =0;i<newMsgs.size();i++){
				addRecordToList(newMsgs.getJSONObject(i), null);
			}
			// The count is read before the clear below, which empties the pending list so the same
			// messages are not added again on the next call.
			ToastHelper.showToast(this, "收到"+newMsgs.size()+"条推荐消息");
			newMsgs.clear();
		}
	}
}
