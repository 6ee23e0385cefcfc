/*
 * Shows the current phone number and a verification-code row, sends a code to that number, and
 * once the server accepts the entered code opens UserBindActivity so a new number can be bound.
 * onCreate builds three form lines through addLine. onAction routes the "sendvcode" button and the
 * "unbind" title-bar action to server calls made through mRequestTask. After a send succeeds, a
 * one-second Timer counts num down on the UI thread and keeps the button disabled until it reaches
 * zero. onActivityResult copies whatever the bind page returns into this page's own result and
 * finishes.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.Timer;
import java.util.TimerTask;

public class UserUnBindActivity extends BaseFormActivity2 {

	Button mVcodeBtn;
	private EditTextWithDel mEditor;

	@Override
	public Object getTitleBar() {
		return "修改手机号";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The number comes from the caller's "mobile" extra and is displayed as given.
		String mobile = getIntent().getStringExtra("mobile");
		addLine(new LineViewData().addMiddle(mobile).setLabel("当前手机号")
				.setAlign(Integer.valueOf(2)));

		mEditor = new EditTextWithDel(this);
		mEditor.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The "sendvcode" name matches the branch in onAction that requests a code.
		mVcodeBtn = ViewHelper.createCommonButton(this, new CommonButtonData(
				"sendvcode", "获取").setTextSize(15));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the editor take the leftover width, so the button keeps its natural width
		// at the end of the row.
		params.weight = 1;
		layout.addView(mEditor, params);
		layout.addView(mVcodeBtn, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		addLine(new LineViewData()
				.setLabel("验证码")
				.addMiddle(layout)
				.setAlign(Integer.valueOf(3))
				.setMinHeight(
						Integer.valueOf(50)));

		addLine(FormHelper.createTitleField(this, "若无法获得原号码，请与平台客服联系"));

	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("unbind", "下一步") };
	}

	@Override
	public boolean onAction(String action, SysEvent event) {
		if (action.equals("sendvcode")) {
			// No payload is sent, so the server picks the target number. The countdown starts from
			// the listener, so the button is disabled only after the request returns.
			mRequestTask.invoke("SmsAction.sendVcodeToOwner", null,
					new RequestListener() {
						@Override
						public void execute(TaskData result) {
							startVcodeTimer();
						}
					});
		} else if ("unbind".equals(action)) {
			// Concatenation turns the editor's Editable into a String.
			String vcode = "" + mEditor.getText();
			if (TextUtils.isEmpty(vcode)) {
				showError("短信验证码不能为空");
				// Returning here skips super.onAction when the code is empty.
				return true;
			} else {
				mRequestTask.invoke("SmsAction.validateOwnerVcode", vcode,
						new RequestListener() {
							@Override
							public void execute(TaskData result) {
								ViewHelper.openPage(UserUnBindActivity.this,
										UserBindActivity.class,
										1, "notes",
										"请绑定您的新手机号",

										new ActivityResultHandler() {
											@Override
											public void execute(Context cxt,
													int requestCode,
													int resultCode, Intent data) {
												// -1 is the value of Activity.RESULT_OK.
												if (resultCode == -1) {
													showToast("修改成功");
												}

											}
										});
							}
						});
			}
		}
		// Both the send branch and the submitted-code branch fall through to the base handler.
		return super.onAction(action, event);
	}

	/**
	 * This countdown is shared between startVcodeTimer and the Runnable it posts each second.
	 */
	int num = 60;
	Timer timer;

	final void startVcodeTimer() {
		// Resetting here makes every new send restart the count at 60.
		num = 60;
		timer = new Timer();
		mVcodeBtn.setEnabled(false);
		timer.schedule(new TimerTask() {
			public void run() {
				// TimerTask runs on the timer's background thread, and the button may only be
				// changed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mVcodeBtn.setText(num + "秒后");
						num--;
						// With num at 60, the first tick runs at once and shows 60 before
						// decrementing. The tick that shows 1 brings num to 0, so there are 60
						// ticks over about a minute before the timer stops and the button is
						// re-enabled.
						if (num == 0) {
							timer.cancel();
							timer = null;
							mVcodeBtn.setEnabled(true);
						}
					}
				});
			}
		}, 0, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and data are forwarded unchanged before this page closes.
		setResult(resultCode, data);
		finish();
	}
}
