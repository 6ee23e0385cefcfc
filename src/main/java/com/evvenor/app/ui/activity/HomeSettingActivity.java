/*
 * Builds a settings screen for one member, with a remark line and two toggles for the "noseeme"
 * and "noseehe" flags. onCreate reads the member id, builds the three lines and calls queryData,
 * which fills the remark and both toggles from MemberAction.loadMemberNotes. Edits go back through
 * MemberAction.updateMemberNotes. The remark goes through an EditTextActivity round trip, and each
 * toggle goes through updateData carrying only its own flag. remarkName holds the last loaded
 * remark and seeds the editor.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.page.EditTextActivity;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.ViewHelper;

public class HomeSettingActivity extends BaseFormActivity2 {
	MyToggleButton tgLimitMember ;
	MyToggleButton tgPassMember ;
	public static final String PARAMS_MEMBER_ID = "MEMBER_ID";
	long memberId ;
	String remarkName ;
	@Override
	public Object getTitleBar() {
		return "设置" ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the intent has no member id, and that 0 is then sent with every
		// request.
		this.memberId = getIntent().getLongExtra(PARAMS_MEMBER_ID, 0);
		tgLimitMember = new MyToggleButton(this);
		tgPassMember = new MyToggleButton(this);
		
		// The "remark" id lets setLineData replace this line's value later, and tapping the line
		// fires the "setRemark" action.
		this.addLine(new LineViewData("remark").setLabel("备注").setAction("setRemark")) ;
		this.addLine(new LineViewData().setLabel("不让他看我的活动圈").addMiddle(tgLimitMember)) ;
		this.addLine(new LineViewData().setLabel("不看他的活动圈").addMiddle(tgPassMember)) ;
		
		queryData();
	}
	@Override
	public boolean onAction(final String actionName,SysEvent e){
		if("setRemark".equals(actionName)){
			// Until queryData has answered, remarkName is still null, so the editor opens empty.
			String remark = remarkName == null ? "" : remarkName ;
			ViewHelper.openPage(this, EditTextActivity.class, 1, "content", remark, new ActivityResultHandler() {
				
				@Override
				public void execute(Context context, int requestCode, int resultCode, final Intent intent) {
					// A cancelled edit sends nothing; the edited text comes back under the same
					// "content" key it was sent with.
					if(resultCode == RESULT_OK){
						JSONObject param = new JSONObject() ;
						String remark = intent.getStringExtra("content") ;
						param.put("memberId", memberId) ;
						param.put("notes", remark) ;
						mRequestTask.invoke("MemberAction.updateMemberNotes", param, new RequestListener() {

							@Override
							public void execute(TaskData data) {
								if(data != null) {
									// Only a Boolean true counts as success; false or any other
									// value shows the error, and a null TaskData shows nothing at
									// all.
									if(Boolean.TRUE.equals(data.getData())) {
										showToast("修改成功") ;
										setLineData("remark", intent.getStringExtra("content")) ;
									} else {
										showError("修改失败，请稍后再试。") ;
									}
								}
							}
						},new InvokeConfig()) ;
					}
				}
			});
		}
		return super.onAction(actionName,e) ;
	}
	public void queryData(){
		mRequestTask.invoke("MemberAction.loadMemberNotes", this.memberId, new RequestListener() {
			
			@Override
			public void execute(TaskData data) {
				if(data != null) {
					JSONObject obj = (JSONObject)data.getData() ;
					// remarkName is only set from this load, so it is what the next "setRemark"
					// tap passes to the editor.
					remarkName = obj.getString("notes") ;
					setLineData("remark", remarkName) ;
					
					// The listener is attached after setChecked, so applying the stored state does
					// not send an update; only later changes by the user call updateData.
					tgLimitMember.setChecked(obj.getBooleanValue("noseeme"));
					tgLimitMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton button, boolean isChecked) {
							updateData("noseeme",isChecked);
						}
					});
					tgPassMember.setChecked(obj.getBooleanValue("noseehe"));
					tgPassMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton button, boolean isChecked) {
							updateData("noseehe",isChecked);
						}
					});
				}
			}
		},new InvokeConfig()) ;
	}
	/**
	 * Sends just the changed flag, e.g. {"memberId":42,"noseeme":true}, to the same endpoint the
	 * remark uses.
	 */
	public void updateData(String prop, boolean value){
		JSONObject param = new JSONObject() ;
		param.put("memberId", memberId) ;
		param.put(prop, value) ;
		
		mRequestTask.invoke("MemberAction.updateMemberNotes", param, new RequestListener() {

			@Override
			public void execute(TaskData data) {
				if(data != null) {
					if(Boolean.TRUE.equals(data.getData())) {
						showToast("修改成功") ;
					} else { 
						showError("修改失败，请稍后再试。") ;
					}
				}
			}
		},new InvokeConfig()) ;
	}
}
