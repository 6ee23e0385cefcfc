/*
 * Collects up to 140 characters of feedback text and submits it as a content field to the
 * MemberAction.suggest request. A text watcher keeps a remaining-character row in sync and
 * truncates anything past the limit. The page closes with RESULT_OK only when the reply data is
 * Boolean true.
 */
package com.evvenor.app.ui.sys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.LocalData;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class UserFeedbackActivity extends BaseFormActivity2 implements TextWatcher {

	/**
	 * Shared by the truncation in afterTextChanged and every counter message.
	 */
	private int maxNum = 140;//只能写140个字
	private EditTextWithDel mFeedbackField;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mLocalData = new LocalData(this);
		initComponent();
	}

	private void initComponent() {
		addLine(new LineViewData().setMinHeight(15),0);
		LineViewData textArea = new LineViewData();
		mFeedbackField = ViewHelper.createMultiLineEditText(this, 8);
		mFeedbackField.setHint("请输入您的宝贵意见");
		mFeedbackField.addTextChangedListener(this);
		textArea.addMiddle(mFeedbackField).setAlign(3);
		addLine(textArea,0);
		addLine(new LineViewData("inputNum").addMiddle("还可输入" + maxNum + "个字"),0);
		addLine(new LineViewData().setMinHeight(15),0);
		
		Button mb = ViewHelper.createCommonButton(this, new CommonButtonData("submit", "提交").setWidth(200));
		addLine(new LineViewData().addMiddle(mb).setAlign(4),0);
	}

	@Override
	public Object getTitleBar() {
		return "建议与反馈";
	}

	@Override
	public boolean onAction(String actionCode, SysEvent e) {
		if ("submit".equals(actionCode)) {
			submit();
		}
		return super.onAction(actionCode, e);
	}
	
	/**
	 * 发送内容
	 */
	private void submit() {
		// Trimming means whitespace-only input counts as empty and shows the prompt instead of
		// sending a request.
		String content = mFeedbackField.getText().toString().trim();
		if (!"".equals(content)) {
			JSONObject obj = new JSONObject();
			obj.put("content", content);
			mRequestTask.invoke("MemberAction.suggest", obj, new RequestListener() {
				@Override
				public void execute(TaskData data) {
					// Any other reply, including null or a false flag, leaves the page open with
					// no message.
					if (data != null && Boolean.TRUE.equals(data.getData())) {
						showToast("提交成功，感谢您的宝贵意见！");
						ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
					}
				}
			}, new InvokeConfig());
		} else {
			showToast("请填写意见");
		}
	}

	//定义3个方法，计算输入的字数
	@Override
	public void afterTextChanged(Editable editable) {
		// For example, pasting text that makes 150 characters deletes characters 140 to 149,
		// leaving 140. setText then fires the watcher again with length 140, which updates the
		// counter to 0, and the cursor is moved back to the end.
		if (editable.length() > maxNum) {
			editable.delete(maxNum, editable.length());
			mFeedbackField.setText(editable);
			mFeedbackField.setSelection(mFeedbackField.getText().length());
		}else{
			setLineData("inputNum", "还可输入"+(maxNum-editable.length())+"个字");
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		// Shows the count for the text before the edit; onTextChanged and afterTextChanged then
		// overwrite it using the new length.
		setLineData("inputNum", "还可输入"+(maxNum-sequence.length())+"个字");
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		setLineData("inputNum", "还可输入"+(maxNum-sequence.length())+"个字");
		
	}

}
