/*
 * Shows one activity member's details as form lines and lets the viewer act on them. onCreate
 * reads the MEMBER_ID extra and calls resetData, which fetches the member record, stores it in
 * model and has buildComp rebuild every line. Taps on lines reach onAction by action string: the
 * status menu leads to doOperation, the check-in menu to doRegeration, the refund row opens
 * ActivityRebackActivity, and the phone row opens the dialer. After a successful change the page
 * calls resetData again, except when doOperation's response makes it finish with RESULT_OK. Every
 * action reads model, so it assumes the first load has completed.
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.SpannableUtils;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 成员信息页
 * 
 */
public class MemberActivity extends BaseFormActivity2 {
	private TextView mNickName;// 昵称
	private TextView mTitle;

	private MyTextView mBaoMingMoney;// 报明费
	private MyTextView mTime;
	private MyTextView mSource;// 来源
	private ImageView mIv;
	/**
	 * Server id of this member record, sent to activityMemberInfo; it is 0 when the intent carries
	 * no MEMBER_ID extra.
	 */
	private Long activityMemberId;
	/**
	 * Latest member JSON from the server, null until the first response arrives; buildComp and all
	 * action handlers read it.
	 */
	JSONObject model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityMemberId = getIntent().getLongExtra("MEMBER_ID", 0L);
		getContentView().setBackgroundColor(getResources().getColor(R.color.color5));
		// Only starts the request; the lines are built later, in the response callback.
		resetData();
	}

	public void resetData() {
		// Each call replaces model and rebuilds the whole page, so any change can be shown by
		// calling this again.
		mRequestTask.invoke("ActivityMemberAction.activityMemberInfo", activityMemberId,
				new RequestListener() {

					@Override
					public void execute(TaskData data) {
						JSONObject rootNode = (JSONObject) data.getData();
						model = rootNode;

						buildComp();
					}
				});
	}

	final void buildComp() {
		if (model != null) {
			// Removes the previous lines first, so repeated refreshes don't stack duplicate rows.
			this.clearAllLines();
			View view = LayoutInflater.from(this).inflate(R.layout.listitem_xuetang_member, null);
			mIv = (ImageView) view.findViewById(R.id.iv_icon);
			ImageHelper.getInstance().loadImg(model.getString("icon"), mIv);
			mNickName = (TextView) view.findViewById(R.id.tv_nickname);
			mNickName.setText(model.getString("nickName"));
			mTitle = (TextView) view.findViewById(R.id.tv_title);
			mTitle.setText(model.getString("notes"));
			this.addLine(view);

			getLayoutParamsByRelative().rightMargin = 10;
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.to_detail);

			LineViewData viewData = new LineViewData();
			viewData.setLabel("联系电话");
			String mobile = model.getString("linkMobile");
			// The number and the phoneMember action are attached only for a non-blank mobile, so a
			// blank number gives a plain row with no dial tap.
			if (mobile != null && !"".equals(mobile.trim())) {
				viewData.addMiddle(mobile).setAction("phoneMember");
			}
			this.addLine(viewData);

			// The action strings set on rows are the keys that onAction branches on.
			this.addLine(new LineViewData().setLabel("成员状态")
					.addMiddle(model.getString("statusText")).setAlign(2)
					.setAction("change_member_status"));
			
			mBaoMingMoney = new MyTextView(this, new TextViewData()
					.setStyle(R.style.text_style_normal_lg));
			// For rpMoney "50" the text is "￥50元", and the range 1 to length-1 (1 to 4) covers
			// just "50" between the sign and the 元 suffix, which gets color7.
			String text = "￥"+model.getString("rpMoney")+"元";
			mBaoMingMoney.setText(SpannableUtils.getSpannableStringExclusive(mActivity,
					text, 1, text.length()-1, R.color.color7));
			this.addLine(new LineViewData().setLabel("报名费").addMiddle(mBaoMingMoney)
					.setAlign(2));

			mTime = new MyTextView(this, new TextViewData()
					.setStyle(R.style.text_style_normal_lg));
			mTime.setText(model.getString("joinTime"));
			this.addLine(new LineViewData("time").setLabel("入团时间").addMiddle(mTime)
					.setAlign(2));

			mSource = new MyTextView(this, new TextViewData()
					.setStyle(R.style.text_style_normal_lg));
			// Online sign-ups show the source as plain text; any other source is coloured from 0
			// up to length-2, leaving the last two characters out, e.g. a 6-character source
			// colours characters 0 to 3.
			if(model.getString("source").equals("线上报名")){
				mSource.setText(model.getString("source"));
			}else{
				mSource.setText(SpannableUtils.getSpannableStringExclusive(mActivity,model.getString("source"), 0, model.getString("source").length()-2, R.color.color7));
			}
			this.addLine(new LineViewData().setLabel("来源")
					.addMiddle(mSource).setAlign(2));
			
			this.addLine(new LineViewData().setLabel("推荐人").addMiddle(
					model.getString("sourceMname")).setAlign(2));;
			
			// Shows "未签到" when Globals.isNull reports no registrationTime; the row's
			// change_registration action opens the check-in menu.
			this.addLine(new LineViewData("registrationtime").setLabel("签到时间").addMiddle(
					Globals.isNull(model.getString("registrationTime"))?"未签到":model.getString("registrationTime")).setAction(
							"change_registration").setAlign(2));
			// getBooleanValue yields false for a missing key, so the refund row appears only when
			// the server sends rebackable true.
			if(model.getBooleanValue("rebackable")){
				this.addLine(new LineViewData().setLabel("退款").setAction("tuikuan").addMiddle(
						SpannableUtils.createOneForMoney(mActivity, model.getIntValue("rebackamount"))));
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Uses memberId, the user's id, not activityMemberId, which identifies the
					// membership record.
					ViewHelper.startHomeActivity(mActivity, model.getLong("memberId"));

				}
			});
			
		}

	}
	
	/**
	 * Sends flag true to check the member in and false to cancel it, then reloads so the 签到时间 row
	 * shows the new state.
	 */
	final void doRegeration(boolean prmFlag){
		JSONObject param =new JSONObject();
		param.put("activityId", model.getLong("activityId"));
		param.put("memberId", model.getLong("memberId"));
		param.put("flag", prmFlag);
		this.mRequestTask.invoke("ActivityAction.activityRegistration", param,
				new RequestListener() {
					@Override
					public void execute(TaskData data) {
						resetData();
					}
				});
	}

	/**
	 * 做某种操作
	 * 
	 * @param operation
	 */
	final void doOperation(final int operation) {
	         // operation is one of the codes the menus in onAction pass: 1 approve, 2 reject, 3
	         // reject and delete, 4 remove from the activity, 5 delete the record.
	         JSONObject param =new JSONObject();
	         param.put("type",operation);
	         param.put("amid", model.getLong("id"));
		this.mRequestTask.invoke("ActivityMemberAction.doStatusOperation",param, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				// A true response finishes the page with RESULT_OK so the opener can refresh, and
				// false keeps the page and reloads it.
				boolean refreshFlag = (Boolean) data.getData();

				showToast("执行成功");
				if (refreshFlag) {
					ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
				} else {
					resetData();
				}
			}

		});
	}

	@Override
	public boolean onAction(String action, SysEvent evt) {
		if(action.equals("tuikuan")){
			JSONObject param =new JSONObject();
	         param.put("memberId",model.getLong("memberId"));
	         param.put("activityId", model.getLong("activityId"));
		// Opens the refund page with request code 1 and the ids as a JSON string; only RESULT_OK
		// triggers the toast and reload.
		ViewHelper.openPage(this,ActivityRebackActivity.class,1,"param",param.toJSONString(),new ActivityResultHandler() {
			@Override
			public void execute(Context context, int requestCode, int resultCode,
					Intent data) {
				if(resultCode ==Activity.RESULT_OK){
					showToast("提交成功");
					resetData();
				}
			}
		});
		}else if (action.equals("change_member_status")) {
			// Status 1 or 4 offers the review choices, 2 offers removal, 3 offers deleting the
			// record; any other status shows no menu.
			int status = model.getIntValue("status");
			if (status == 1 || status == 4) {// 等待审核
				ViewHelper.popMenu(this, new Object[] { "同意入团", "拒绝入团", "拒绝并删除" },
						new OptionItemClickCallback() {

							@Override
							public void execute(Context context, Object model) {
								// Choices are matched by their label text, so each label here must
								// equal the one in the menu array.
								if (model.equals("同意入团")) {
									doOperation(1);
								} else if (model.equals("拒绝入团")) {
									doOperation(2);
								} else if (model.equals("拒绝并删除")) {
									doOperation(3);
								}

							}
						});
			} else if (status == 2) {// 在活动中
				ViewHelper.popMenu(this, new Object[] { "踢出活动" }, new OptionItemClickCallback() {

					@Override
					public void execute(Context context, Object model) {
						if (model.equals("踢出活动")) {
							doOperation(4);
						}

					}
				});
			} else if (status == 3) {
				ViewHelper.popMenu(this, new Object[] { "删除记录" }, new OptionItemClickCallback() {

					@Override
					public void execute(Context context, Object model) {
						if (model.equals("删除记录")) {
							doOperation(5);
						}
					}
				});
			}

		}else if(action.equals("change_registration")){
			// The menu offers only the opposite of the current check-in state.
			if(!model.getBooleanValue("registrationFlag")){
				ViewHelper.popMenu(this,  new Object[] { "执行签到" }, new OptionItemClickCallback(){

					@Override
					public void execute(Context context, Object model) {
						if(model.equals("执行签到")){
							doRegeration(true);
						}
						
					}
					
				});
			}else{
				ViewHelper.popMenu(this,  new Object[] { "取消签到" }, new OptionItemClickCallback(){

					@Override
					public void execute(Context context, Object model) {
						if(model.equals("取消签到")){
							doRegeration(false);
						}
						
					}
					
				});
			}
			
		}else if("phoneMember".equals(action)){
			// The event data is the tapped row, whose first middle item is the phone number;
			// ACTION_DIAL opens the dialer with it filled in and does not place the call.
			LineViewData vd = (LineViewData) evt.getData();
			if(vd.getMiddles()!=null && vd.getMiddles().size()>0){
				 Uri uri = Uri.parse("tel:"+vd.getMiddles().get(0).toString());  
	                Intent it = new Intent(Intent.ACTION_DIAL, uri);  
	                startActivity(it); 
			}
		}
		// Every branch falls through to the base handler, whose result is returned.
		return super.onAction(action, evt);
	}

	@Override
	public Object getTitleBar() {
		return "成员信息";
	}
	
	/**
	 * Builds new wrap-content params aligned to the parent's right edge on each call.
	 */
	private RelativeLayout.LayoutParams getLayoutParamsByRelative(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        return params;
    }
}
