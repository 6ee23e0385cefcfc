/*
 * Binds a mobile number to the account through a two-field form for the number and the SMS code.
 * "sendvcode" checks the number, requests a code and, in the request's execute callback, starts a
 * 60-second countdown with the button disabled. "bind" sends the number and code, and its execute
 * callback finishes the page with RESULT_OK. An optional "notes" extra is shown as a title line
 * above the fields.
 */
package com.evvenor.app.ui.user;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机修改
 */
public class UserBindActivity extends BaseFormActivity2 {

	private EditTextWithDel mMobileEditor;
	private EditTextWithDel mVcodeEditor;
	/**
	 * timer and num drive the send-code countdown. num is the value the button shows on the next
	 * tick.
	 */
	Timer timer;
	int num = 60;
	
	@Override
	public Object getTitleBar() {
		return "绑定手机号";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		if(getIntent()!=null && getIntent().getStringExtra("notes")!=null){
			this.addLine( FormHelper.createTitleField(this, getIntent().getStringExtra("notes")) );
		}
		
		mMobileEditor = new EditTextWithDel(this);
		mMobileEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
		LineViewData line = new LineViewData().addMiddle(mMobileEditor).setLabel("手机号").setAlign(0x03);
		this.addLine(line);

		mVcodeEditor = new EditTextWithDel(this);
		mVcodeEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// The button carries the action name "sendvcode", which onAction matches to request a
		// code.
		mVcodeBtn = ViewHelper.createCommonButton(this, new CommonButtonData("sendvcode", "获取").setTextSize(15));
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the code field the row's spare width, while the button keeps its natural
		// size.
		lp.weight = 1;
		ll.addView(mVcodeEditor,  lp);
		ll.addView(mVcodeBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		LineViewData line2 = new LineViewData().setLabel("验证码").addMiddle(ll).setAlign(0x03).setMinHeight(50);
		this.addLine(line2);
		
	}

	@Override
	public Action[] getRightActions() {
		return new Action[]{new Action("bind","提交")};
	}
	
	Button mVcodeBtn;
	@Override
	public boolean onAction(String action,SysEvent event){
		if(action.equals("sendvcode")){
			String mobile = mMobileEditor.getText()+"";
			// The number must be exactly 11 digits, so a 10- or 12-digit entry is rejected.
			// Returning true skips the base class handling for this action.
			if(TextUtils.isEmpty(mobile) || !mobile.matches("\\d{11}")){
				showError("手机号码填写不正确");
				return true;
			}
			
			JSONObject param = new JSONObject();
			param.put("mobile", mobile);
			mRequestTask.invoke("SmsAction.sendVcode", param , new RequestListener() {
				@Override
				public void execute(TaskData data) {
					startVcodeTimer();
				}
			});
		}else if("bind".equals(action)){
			String vcode = mVcodeEditor.getText()+"";
			String mobile = mMobileEditor.getText()+"";
			// Only the code is checked for emptiness. The number is sent as currently typed,
			// without the 11-digit check.
			if(TextUtils.isEmpty(vcode)){
				showError("短信验证码不能为空");
				return true;
			}
			
			JSONObject param= new JSONObject();
			param.put("mobile", mobile);
			param.put("vcode", vcode);
			mRequestTask.invoke("UserAction.bindMobile", param , new RequestListener() {
				@Override
				public void execute(TaskData data) {
					ViewHelper.finish(UserBindActivity.this, RESULT_OK, null, null);
				}
			});
		
		}
		
		return super.onAction(action, event);
	}
	
	final void startVcodeTimer(){
		num = 60;
		timer = new Timer();
		mVcodeBtn.setEnabled(false);
		// The task runs on the Timer's own thread every 1000 ms, starting at once, so each tick
		// posts its UI work through runOnUiThread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The text shows num before it is decremented. The first tick shows
						// "60秒后". On the tick that shows "1秒后", num reaches 0, the timer is
						// cancelled and the button is enabled again, about 60 seconds after it was
						// disabled.
						mVcodeBtn.setText(""+num+"秒后");
						num--;
						if(num==0){
							timer.cancel();
							timer=null;
							mVcodeBtn.setEnabled(true);
						}
					}
				});
			}
		}, 0, 1000);
	}
}
