/*
 * Shows friend-verification messages (type "-3") and lets the user confirm a pending request.
 * After a request is confirmed, the stored message is marked confirmed and the list reloads, so
 * the row shows its done state. New verification messages are appended at the bottom with a toast
 * giving their count.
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
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class MsgConfirmActivity extends MsgBaseActivity {
	
	@Override
	public Object getTitleBar() {
		return "验证消息";
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which has already created msgList.
		msgList.setDividerHeight(1);
	}
	
	@Override
	public String getMsgType() {
		return "-3";
	}

	@Override
	public View getMsgView(int position, View convertView,ViewGroup parent, LayoutInflater mInflater, final BaseActivity mActivity, final JSONObject obj) {
		View view = mInflater.inflate(R.layout.msg_list_item, null);
		ImageView v_icon = (ImageView)view.findViewById(R.id.icon_iv);
		TextView v_name = (TextView)view.findViewById(R.id.name_tv);
		TextView v_note = (TextView)view.findViewById(R.id.card_note_tv);
		View v_btn = view.findViewById(R.id.confirm_tv);
		View v_done = view.findViewById(R.id.done_tv);
		
		// The person's icon, id, name and note sit in a JSON string under the detail's data key.
		final JSONObject data = JSONObject.parseObject(obj.getString("data"));
		
		ImageHelper.getInstance().loadImg(data.getString("icon"), v_icon);
		final long userId = data.getLong("id");
		v_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHelper.startHomeActivity(mActivity, userId);
			}
		});
		v_name.setText(data.getString("name"));
		v_note.setText(data.getString("note"));
		
		// A confirmStatus of "1" shows the done label; any other value, including none, shows the
		// confirm button.
		if("1".equals(obj.getString("confirmStatus"))){
			v_done.setVisibility(View.VISIBLE);
			v_btn.setVisibility(View.GONE);
		}else{
			v_done.setVisibility(View.GONE);
			v_btn.setVisibility(View.VISIBLE);
			v_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					JSONObject param = new JSONObject();
					param.put("memberId", data.getLong("id"));
					
					// On response, re-reads the stored row by the recid added in addRecordToList
					// and sets confirmStatus to "1" inside its detail, then saves it; refresh then
					// rebuilds the list so this row renders as done.
					mRequestTask.invoke("MemberAction.requiredApplyFriend", param, new RequestListener() {
						public void execute(TaskData task) {
							JSONObject row = DbHelper.get().findFirst("select * from pushmsgs where id=?", 
									new String[]{obj.getLong("recid").toString()});
							JSONObject datail = JSONObject.parseObject(row.getString("detail"));
							datail.put("confirmStatus", "1");
							row.put("detail", datail);
							DbHelper.get().saveOrUpdate("pushmsgs", row);
							
							refresh();
						}
					}, new InvokeConfig());
				}
			});
		}
		return view;
	}
	
	public void addNewMsgToList() {
		if(newMsgs.size()>0){
			for(int j=0;j<newMsgs.size();j++){
				JSONObject row = newMsgs.getJSONObject(j);
				addRecordToList(row,null);
			}
			// The count is read before clear empties the pending list.
			ToastHelper.showToast(this, "收到"+newMsgs.size()+"条验证消息");
			newMsgs.clear();
		}
	}
}
