/*
 * Builds a profile form of labelled rows, each identified by a key and most tied to an action name
 * that the base form routes to onAction. onCreate adds the rows and separators, then calls
 * resetData, which fetches the user record into userInfo and fills each row by key. Each editing
 * action opens a picker, uploader or editor page, posts only the changed field to
 * MemberAction.updateUserData, and on success calls resetData again so every row is redrawn from
 * fresh server data. Handlers that read userInfo must cope with it being null until the first
 * fetch returns.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.decode.DecodeActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyImageView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.page.EditTextActivity;
import com.evvenor.app.utils.photo.PhotoHelper;
import com.evvenor.app.utils.view.AfterSelectDate;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.ArrayList;

public class UserSettingActivity extends BaseFormActivity2 {

	/**
	 * Taken from the "firstSetting" intent extra; stays null when there is no intent or no such
	 * extra.
	 */
	private String firstSetting = null;
	
	@Override
	public Object getTitleBar() {
		return "用户资料";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstSetting = getIntent() == null ? null : getIntent().getStringExtra("firstSetting") ;
		// The first argument is the row key later passed to setLineData; the action string is what
		// onAction receives when the row is tapped.
		addLine(new LineViewData("icon").setLabel("头像").setAction("doicon"))  ;
		addLine(new LineViewData("backimg").setLabel("形象背景").setAction("dobackimg"))  ;
		addLine(new SpaceLineView(this,new SpaceLineViewData().setHeight(8))) ;
		addLine(new LineViewData("name").setLabel("昵称").setAction("doname"))  ;
		addLine(new LineViewData("sex").setLabel("性别").setAction("dosex"))  ;
		addLine(new LineViewData("birthday").setLabel("出生日期").setAction("dobirthday"))  ;
		addLine(new LineViewData("city").setLabel("地区").setAction("docity"))  ;
		addLine(new LineViewData("nameNotes").setLabel("个性签名").setAction("donameNotes"))  ;
		
		addLine(new SpaceLineView(this,new SpaceLineViewData().setHeight(8))) ;
		
		addLine(new LineViewData("cardsetting").setLabel("名片设置").setAction("cardsetting"))  ;
		
		addLine(new LineViewData("prevcard").setLabel("名片预览").setAction("prevcard"))  ;

		addLine(new SpaceLineView(this,new SpaceLineViewData().setHeight(8))) ;
		
		// This row has no action name, so it is handled by its own click listener instead of going
		// through onAction.
		addLine(new LineViewData("qrcode").setLabel("我的二维码")
						.addMiddle(new MyImageView(this, new ImageViewData().setRes(R.drawable.icon_directory)))
				).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Ignores taps until resetData has loaded a record containing an id.
							if (userInfo == null || !userInfo.containsKey("id")) return ;  
							Intent intent = new Intent(mActivity,DecodeActivity.class) ; 
							intent.putExtra("decode_title", "我的二维码") ;
							intent.putExtra("decode_tip", "扫一扫，有惊喜哦。") ;
							intent.putExtra("decode_url", "mj://member/"+ userInfo.getString("id")) ;
							startActivity(intent);
						}
						
					}
				);
		
		// Fills the rows on first display; until the request answers, the rows show no values and
		// userInfo is null.
		resetData() ;
	}
	
	/**
	 * Wraps a 40dp square image with padding 3 in a frame; tapping it opens a one-item preview at
	 * index 0, and does nothing when the URL is null or empty.
	 */
	public FrameLayout createImageView(final String url) {
		FrameLayout mLayout = new FrameLayout(this);
		MyImageView imageView = new MyImageView(mActivity,new ImageViewData().setUrl(url).setPadding(3)) ;
		mLayout.addView(imageView, new FrameLayout.LayoutParams(
				DensityUtils.dp2px(mActivity, 40),DensityUtils.dp2px(mActivity, 40)));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(url)) {
					ArrayList<String> pics = new ArrayList<String>();
					pics.add(url);
					PhotoHelper.startPicPreviewActivity(mActivity, pics, 0);
				}
			}
		});
		return mLayout;
	}
	
	/**
	 * Last record returned by UserAction.getUserData, replaced whole on each reload and read by
	 * the qrcode, doname, donameNotes and prevcard handlers.
	 */
	JSONObject userInfo = null ;
	
	final void resetData() {
		// Posted on every call, so the event also fires after each successful save, before the new
		// data has arrived.
		SysEventHelper.postAll("ON_USERINFO_CHANGED", new SysEvent());
		this.mRequestTask.invoke("UserAction.getUserData", null, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				userInfo = (JSONObject)data.getData() ;
				setLineData("icon", createImageView(userInfo.getString("icon")));
				
				setLineData("backimg", createImageView(userInfo.getString("backimg")));
				setLineData("name", userInfo.getString("name")) ;
				setLineData("sex", userInfo.getString("sex")) ;
				setLineData("birthday", userInfo.getString("birthday")) ;
				setLineData("city", userInfo.getString("city")) ;
				setLineData("nameNotes", userInfo.getString("nameNotes")) ;
				
				
				// getBooleanValue yields false when "cardflag" is missing, so both card rows then
				// show the not-set text.
				if (userInfo.getBooleanValue("cardflag")) {
					setLineData("cardsetting", "已设置");
					setLineData("prevcard", "已设置");
				} else {
					setLineData("cardsetting", "未设置");
					setLineData("prevcard", "未设置");
				}
			}
		});
	}	
	
	@Override
	public boolean onAction(String action, SysEvent event) {
		// The checks are separate ifs, not else-if, so each one is tested; the first five use
		// endsWith and the rest use equals, and "donameNotes" does not end with "doname", so only
		// one branch runs for it.
		if (action.endsWith("doicon")) { //头像
			// Only the uploaded URL is sent, under the "icon" key, after the upload succeeds.
			PhotoHelper.uploadImageAndSave(this,360,360,"m_icon_c_big",new UploadCallback() {
				@Override
				public void onSuccess(String url,String localPath) {
					JSONObject post = new JSONObject() ;
					post.put("icon", url);
					mRequestTask.invoke("MemberAction.updateUserData", post, true,new RequestListener() {
						@Override
						public void execute(TaskData data) {
							resetData() ;
							showToast("保存成功") ;
						}
					}) ;
				}
			}) ;
		}
		if (action.endsWith("dobackimg")) { //形象背景
			// Same flow as the icon, but with 0,0 and a different size tag, and the URL is saved
			// under "backimg".
			PhotoHelper.uploadImageAndSave(this,0,0,"p108x80",new UploadCallback() {
				@Override
				public void onSuccess(String url,String localPath) {
					JSONObject post = new JSONObject() ;
					post.put("backimg", url);
					mRequestTask.invoke("MemberAction.updateUserData", post, true,new RequestListener() {
						@Override
						public void execute(TaskData data) {
							resetData() ;
							showToast("保存成功");
						}
					}) ;
				}
			}) ;
		}
		
		if (action.endsWith("dosex")) { //性别
			// The chosen menu entry itself is posted as the "sex" value.
			ViewHelper.popMenu(this, new Object[]{"男","女"}, new OptionItemClickCallback() {
				@Override
				public void execute(Context context, Object value) {
					JSONObject post = new JSONObject() ;
					post.put("sex", value);
					mRequestTask.invoke("MemberAction.updateUserData", post, true,new RequestListener() {
						@Override
						public void execute(TaskData data) {
							resetData() ;
							showToast("保存成功");
						}
					}) ;
				}
			}) ;
		}
		
		if (action.endsWith("dobirthday")) {
			ViewHelper.selectDate(this, null, 1, new AfterSelectDate() {
				
				@Override
				public void callback(String date) {
					// A null date means no date was chosen, so nothing is sent.
					if (date != null) {
						JSONObject post = new JSONObject() ;
						post.put("birthday", date);
						mRequestTask.invoke("MemberAction.updateUserData", post, true,new RequestListener() {
							@Override
							public void execute(TaskData data) {
								resetData() ;
								showToast("保存成功");
							}
						}) ;
					}
				}
			}) ;
		}

		if (action.endsWith("doname")) {
			// Pre-fills the editor with the current name, or an empty string if the data has not
			// loaded yet.
			String text = userInfo == null ? "" : userInfo.getString("name") ;
			ViewHelper.openPage(this, EditTextActivity.class, 1, "content", text, new ActivityResultHandler() {
				@Override
				public void execute(Context context, final int reqcode, int resultcode, Intent data) {
					if (resultcode == Activity.RESULT_OK) {
						JSONObject post = new JSONObject() ;
						// The edited text comes back in the same "content" extra that carried the
						// initial value.
						post.put("name", data.getStringExtra("content"));
						mRequestTask.invoke("MemberAction.updateUserData", post, true,new RequestListener() {
							@Override
							public void execute(TaskData data) {
								resetData() ;
								showToast("保存成功");
							}
						}) ;
					}
				}
			}) ;
		}
		
		if (action.equals("donameNotes")) {
			String text = userInfo == null ? "" : userInfo.getString("nameNotes") ;
			ViewHelper.openPage(this, EditTextActivity.class, 1, "content", text, new ActivityResultHandler() {
				@Override
				public void execute(Context context, final int reqcode, int resultcode, Intent data) {
					if (resultcode == Activity.RESULT_OK) {
						JSONObject post = new JSONObject() ;
						post.put("nameNotes", data.getStringExtra("content"));
						mRequestTask.invoke("MemberAction.updateUserData", post, true,new RequestListener() {
							@Override
							public void execute(TaskData data) {
								resetData() ;
								showToast("保存成功");
							}
						}) ;
					}
				}
			}) ;
		}
		
		if (action.equals("docity")) {
			ViewHelper.openPage(this, CityActivity2.class, 1, null, null, new ActivityResultHandler() {
				@Override
				public void execute(Context context, final int reqcode, int resultcode, Intent data) {
					if (resultcode == Activity.RESULT_OK) {
						JSONObject post = new JSONObject() ;
						// The city page returns its choice in the "selpath" extra, which is stored
						// as the city.
						post.put("city", data.getStringExtra("selpath"));
						mRequestTask.invoke("MemberAction.updateUserData", post, true,new RequestListener() {
							@Override
							public void execute(TaskData data) {
								resetData() ;
								showToast("保存成功");
							}
						}) ;
					}
				}
			}) ;
		}
		
		if (action.equals("cardsetting")) {
			doSettingCard();
		}
	
		if (action.equals("prevcard")) {
			// With a card already set up the card page opens for the logged-in user id; otherwise
			// a dialog offers to open card setup.
			if (userInfo != null && userInfo.getBooleanValue("cardflag")) {
				ViewHelper.startCardActivity(mActivity, Globals.getUserId(this));
			} else {
				DialogHelper.showTipDialog(this, "尝未设置名片资料，是否立即设置？", null, new DialogOkCallback() {
					@Override
					public void execute() {
						doSettingCard();
					}
				});
			}
		}
		
		// Reached for every action, so the base class also sees actions handled above.
		return super.onAction(action, event);
	}
	
	
	/**
	 * Opens card setup behind a login check and only shows a toast on RESULT_OK; it does not call
	 * resetData, so the card rows keep their old text until the next reload.
	 */
	final void doSettingCard() {
		ViewHelper.openPageInLogin(this, UserCardSettingActivity.class, 1, null, null, new ActivityResultHandler() {
			@Override
			public void execute(Context context, final int reqcode, int resultcode, Intent data) {
				if (resultcode == Activity.RESULT_OK) {
					showToast("保存成功");
				}
			}
		}) ;
	}

	
	
	@Override
	public void finish() {
		super.finish();
	}

}
