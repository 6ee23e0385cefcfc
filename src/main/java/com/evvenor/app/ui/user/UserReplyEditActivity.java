/*
 * Builds a reply form for the question passed in the launching intent, with a picture uploader, a
 * multi-line content field, a recommended-activity line, a save-as-template toggle and a submit
 * button. The "selTemplate" and "selActivity" actions open picker pages whose results fill the
 * form. "commit" checks for non-blank content, asks for confirmation, then submitReply posts the
 * form as JSON to QuestionAction.questionReply. A true response marks the push message as replied
 * when recid is known, broadcasts msgListRefresh, opens the replied view and finishes this page.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.msg.db.MsgDBHelper;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.UploadPictureView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Map;

/**
 * 回复
 */
public class UserReplyEditActivity extends BaseFormActivity2 {

	UploadPictureView uploadPictureView;
	EditTextWithDel mReplyContentField;
	String questionId; //话题ID
	/**
	 * Set by either picker and cleared when a template is applied; sent only when it is non-blank.
	 */
	String recommendActivityId;
	private String industryId;
	private MyToggleButton tgSaveToTpl;
	/**
	 * Only set when the question map carries "recid"; it is passed to updatePushMsgReplyStatus
	 * after a successful reply.
	 */
	String recid;

	@Override
	public Object getTitleBar() {
		return "回复咨询";
	}
	
	@Override
	public Action[] getRightActions() {
		return new Action[]{
				new Action("selTemplate", "选择模版")
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry a serializable "question" map whose industryId and questionId are
		// non-null, because toString is called on both directly.
		Map<String,Object> question = (Map<String,Object>)getIntent().getSerializableExtra("question");
		industryId = question.get("industryId").toString();
		questionId = question.get("questionId").toString();
		
		if (question.get("recid") != null) {
			recid = question.get("recid").toString();
		}
		
		initForm();
	}

	private void initForm() {

		uploadPictureView = new UploadPictureView(
				mActivity, new UploadPictureViewData().setColNum(4).setW(320).setH(320).setMaxNum(6));
		addLine(new LineViewData("ivPictures").setLabel("回复图片")
				.addMiddle(uploadPictureView).setAlign(Integer.valueOf(3)).setHasSplitLine(false));

		mReplyContentField = new EditTextWithDel(mActivity);
		// Turning off single-line mode and horizontal scrolling makes long text wrap inside a box
		// at least 5 lines tall, anchored top-left.
		mReplyContentField.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mReplyContentField.setSingleLine(false);
		mReplyContentField.setHorizontallyScrolling(false);
		mReplyContentField.setGravity(Gravity.TOP | Gravity.LEFT);
		mReplyContentField.setMinLines(5);
		addLine(new LineViewData("etReplyContent").setLabel("回复内容").addMiddle(mReplyContentField).setAlign(Integer.valueOf(3)));

		// The text on this line is replaced through setLineData("selActivity", ...) with the
		// chosen activity's name.
		addLine(new LineViewData("selActivity").setLabel("推荐活动")
				.setAlign(Integer.valueOf(2)).setAction("selActivity"));

		tgSaveToTpl = new MyToggleButton(mActivity);
		addLine(new LineViewData("tgTemplate").setLabel("是否存为模版").addMiddle(tgSaveToTpl));

		Button composeBtn = ViewHelper.createCommonButton(
				this,
				new CommonButtonData("commit", "提交回复")
				.setWidth(290));
		addLine(new LineViewData().addMiddle(composeBtn).setAlign(Integer.valueOf(4)));
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean onAction(String action, SysEvent event) {
		if ("selTemplate".equals(action)) {
			// Opens the template picker with request code 1, passing industryId so it lists that
			// industry's templates.
			ViewHelper.openPage(
					this,
					UserReplyTemplateSelectActivity.class,
					1, "industryId", industryId,
					new ActivityResultHandler() {
						
						@Override
						public void execute(Context context, int requestCode,
								int resultCode, Intent data) {
							if (resultCode == RESULT_OK) {
								Map<String, Object> returnData = (Map<String, Object>) data
										.getSerializableExtra("tplData");
								
								// The form is cleared first so the template fully replaces earlier
								// input; for example, a template holding only content leaves no
								// pictures and no activity.
								mReplyContentField.setText("");
								uploadPictureView.clear();
								recommendActivityId = null;
								setLineData("selActivity", "");
								
								// Round-tripping the map through a JSON string yields a
								// JSONObject, so the typed getters below can be used.
								JSONObject retPara = JSONObject.parseObject(JSONObject.toJSONString(returnData));
								if (retPara.containsKey("content")) {
									mReplyContentField.setText(retPara.getString("content"));
								}
								
								if (retPara.containsKey("photos")) {
									JSONArray photos = retPara.getJSONArray("photos");
									for (int i=0; i<photos.size(); i++) {
										uploadPictureView.addOneItem(photos.getString(i));
									}
								}
								
								// The activity is applied only when both its name and its id are
								// present.
								if (retPara.containsKey("activityName") && retPara.containsKey("activityId")) {
									recommendActivityId = retPara.getString("activityId");
									setLineData("selActivity", retPara.getString("activityName"));
								}
							}
						}
					});
		}
		
		if ("selActivity".equals(action)) {
			ViewHelper.openPage(mActivity, UserActListActivity.class, 1, null, null, new ActivityResultHandler() {
				@Override
				public void execute(Context context, int requestCode,
						int resultCode, Intent data) {
					if (resultCode == RESULT_OK) {
						// When the map is present it must contain a non-null "id".
						Map<String,Object> actInfoData = (Map<String,Object>)data.getExtras().get("actInfo");
						if(actInfoData != null){
							recommendActivityId = actInfoData.get("id").toString();
							setLineData("selActivity", actInfoData.get("title"));
						}
					}
				}
			});
		}
		
		if ("commit".equals(action)){
			final String content = mReplyContentField.getText().toString();
			// Whitespace-only content counts as empty; the method returns false at once, without
			// reaching super.onAction.
			if(content == null || "".equals(content.trim())){
				showToast("请填写回复内容");
				mReplyContentField.requestFocus();
				return false;
			}
			
			// The reply is sent only when the positive button is pressed; any other button just
			// closes the dialog.
			DialogHelper.showTipDialog(this, "是否提交当前回复？", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:// "确认"按钮提交回复
						dialog.dismiss();
						submitReply();
						break;
					case DialogInterface.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
						dialog.dismiss();
						break;
					default:
						break;
					}				
				}
			});
		}
		
		return super.onAction(action, event);
	}
	
	/**
	 * Reads the content again at confirm time, so edits made while the dialog was open are
	 * included.
	 */
	final void submitReply(){
		final String content = mReplyContentField.getText().toString();
		
		JSONObject reply = new JSONObject();
		reply.put("questionId", questionId);
		reply.put("contents", content);
		
		reply.put("saveTpl", tgSaveToTpl.isChecked());
		
		// Each entry is converted with FileHelper.getFileId and joined with commas; for example,
		// ids a, b and c become "a,b,c". The "photos" key is left out when there are no pictures.
		JSONArray pictures = uploadPictureView.getFileIds();
		if (pictures != null && pictures.size() > 0) {
			String fids = "";
			for (int i = 0; i < pictures.size(); i++) {
				String fid = FileHelper.getFileId(pictures.getString(i));
				fids += fid + ",";
			}
			// Removes the trailing comma the loop adds after the last id.
			if (fids.length() > 0) {
				fids = fids.substring(0, fids.length() - 1);
			}
			reply.put("photos", fids);
		}
		
		if (recommendActivityId != null && !"".equals(recommendActivityId.trim())) {
			reply.put("recommendActivityId", recommendActivityId);
		}
		
		mRequestTask.invoke("QuestionAction.questionReply", reply, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				// Only a Boolean TRUE result counts as success; any other result, including a null
				// taskData, leaves the form open with no message.
				if (taskData != null && Boolean.TRUE.equals((Boolean) taskData.getData())) {
					showToast("回复成功");
					
					if (recid != null) {
						MsgDBHelper.getInstance().updatePushMsgReplyStatus(recid);
					}
					
					SysEventHelper.postAll("msgListRefresh", new SysEvent());
					
					ViewHelper.openPage(mActivity, UserQuestionReplyedActivity.class, 1, "questionId", questionId);
					ViewHelper.finish(mActivity, 1, null, null);
				}
			}
		}, new InvokeConfig());
	}
}
