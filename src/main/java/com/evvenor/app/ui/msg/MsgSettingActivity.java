/*
 * Settings screen for one message type, taken from the "type" intent extra. It looks up the
 * current user's room row for that type to set a do-not-disturb toggle, and writes each toggle
 * change back to the rooms table. A clear action, after the user confirms, deletes that room's
 * pushmsgs and resets its preview text and unread count. On the "reback" event the screen
 * finishes, and it returns RESULT_OK only if a clear was confirmed during this visit.
 */
package com.evvenor.app.ui.msg;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.msg.db.MsgDBHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;

public class MsgSettingActivity extends BaseFormActivity2 implements CompoundButton.OnCheckedChangeListener {

	@Override
	public Object getTitleBar() {
		return "消息设置";
	}
	
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		
		SysEventHelper.setHandler(this, "reback", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				// isClearOp is read when the event arrives, not when the handler is registered, so
				// a clear confirmed later still sets RESULT_OK.
				if(isClearOp){
					setResult(RESULT_OK);
				}
				finish();
				return true;
			}
		});
		
		MyToggleButton toggleBtn = new MyToggleButton(this);
		
		JSONObject room = queryRoom();
		
		toggleBtn.setOnCheckedChangeListener(this);
		// The toggle starts on only when a room row exists and its stored setting is 1; with no
		// room row it shows off.
		if(room != null && room.getInteger("msg_tip_settings") == 1){
			toggleBtn.setChecked(true);
		}else{
			toggleBtn.setChecked(false);
		}
		addLine(new LineViewData("msgFilter").setLabel("消息免打扰").addMiddle(toggleBtn));
		addLine(new LineViewData().setLabel("清空消息").setAction("clearMsg"));
	}

	private JSONObject queryRoom() {
		String userId = Globals.getUserData(this).getString("id");
		// Rooms are matched by both message type and user id, so each user keeps a separate
		// setting per type.
		return DbHelper.get().findFirst("select * from rooms where type=? and userid=?",new String[]{type,userId});
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		JSONObject room = queryRoom();
		// With no room row, a toggle change is not saved anywhere.
		if(room == null){
			return;
		}
		if(isChecked){
			room.put("msg_tip_settings", 1);
		}else{
			room.put("msg_tip_settings", 0);
		}
		DbHelper.get().saveOrUpdate("rooms", room);
	}

	private String getMsgTitle(){
		String title = "系统通知";
		// For example, type "-3" gives "验证消息"; any value outside -2 to -5 keeps "系统通知".
		switch (Integer.parseInt(type)) {
		case -2:
			//系统推荐
			title = "系统推荐";
			break;
		case -3:
			//验证消息 
			title = "验证消息";
			break;
		case -4:
			//咨询回复
			title = "咨询回复";
			break;
		case -5:
			//咨询消息
			title = "咨询消息";
			break;
		default:
			break;
		}
		return title;
	}
	
	@Override
	public boolean onAction(String action, SysEvent event) {
		
		if("clearMsg".equals(action)){
			String title = "您确定要清除所有的"+getMsgTitle()+"吗？";
			DialogHelper.showTipDialog(mActivity, title , "确定", new DialogOkCallback() {
				@Override
				public void execute() {
					// The flag is set before clearing so that the later "reback" event reports
					// RESULT_OK.
					isClearOp = true;
					clearMsg();
				}
			});
			
		}
		// The clear action is still passed on to the base class after the dialog is shown.
		return super.onAction(action, event);
	}
	
	boolean isClearOp = false;
	/**
	 * 清空该消息类型的消息
	 */
	protected void clearMsg() {
		String userId = Globals.getUserData(this).getString("id");
		// The room id is found from the type and user, then used to delete that room's pushmsgs.
		String roomId = MsgDBHelper.getInstance().getRoomidByType(type,userId);
		DbHelper.get().delete("pushmsgs", "roomid=?",new String[]{roomId});
		JSONObject room = DbHelper.get().findFirst("select * from rooms where id=?",new String[]{roomId});
		if(room != null){
			// Emptying the preview and setting the unread count to 0 leaves the room row in place,
			// so the do-not-disturb setting survives the clear.
			room.put("content", "");
			room.put("unread_count", 0);
			DbHelper.get().saveOrUpdate("rooms", room);
		}
	}
}
