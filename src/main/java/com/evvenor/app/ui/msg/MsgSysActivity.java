/*
 * Shows system messages, with the title "系统消息" and the type code "-1". Each row shows the receive
 * time, title and content. For a normal-notice action the content text gets a right arrow and
 * opens the url only when the url is not blank. Any other non-empty action makes the whole row
 * tappable. Pending messages are added to the list and counted in a toast.
 */
package com.evvenor.app.ui.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.command.ActionHelper;

public class MsgSysActivity extends MsgBaseActivity {
	@Override
	public Object getTitleBar() {
		return "系统消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getMsgType() {
		return "-1";
	}
	
	@Override
	public View getMsgView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, BaseActivity activity, final JSONObject r) {
		View  mView = inflater.inflate(R.layout.v_msg_list_item_system,null);
		TextView timeTxt = (TextView)mView.findViewById(R.id.msg_time_txt);
		TextView titleTxt = (TextView)mView.findViewById(R.id.msg_title_txt);
		TextView contentTxt = (TextView)mView.findViewById(R.id.msg_content_txt);
		
		final String action = r.getString("action");
		final String url = r.getString("url");
		String title = r.getString("title");
		String content = r.getString("content");

		timeTxt.setText(r.getString("receiveTime"));
		titleTxt.setText(title);
		contentTxt.setText(content);
		
		if("_nf_app_normal_notice".equals(action)){
			// A blank url leaves the notice as plain text, with no arrow and no click.
			if(url != null && !"".equals(url.trim())){
				contentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, Globals.createDrawableByIdentifier(this,"ico_arrow_right"), 0);
				contentTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionHelper.processAction(mActivity, action, url);
					}
				});
			}
		}else{
			// A null or empty action leaves the row untappable; unlike the url check, this check
			// does not trim whitespace.
			if(action != null && !"".equals(action)){
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The whole record is passed instead of a url, so the action handler can
						// read any field of the message.
						ActionHelper.processAction(mActivity, action, r);
					}
				});
			}
		}
		
		
		return mView;
	}
	
	@Override
	public void addNewMsgToList() {
		if(newMsgs.size()>0){
			for(int i =0;i<newMsgs.size();i++){
				addRecordToList(newMsgs.getJSONObject(i), null);
			}
			// The count is read before the pending list is cleared.
			ToastHelper.showToast(this, "收到"+newMsgs.size()+"条系统消息");
			newMsgs.clear();
		}
	}
}
