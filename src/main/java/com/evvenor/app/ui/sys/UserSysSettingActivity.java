/*
 * Builds a settings form with voice and vibration toggles stored in LocalData, plus links to the
 * blocked-users list and the about page. A logout button is added only for a logged-in user. Row
 * taps and the button arrive in onAction as action codes. Logout asks for confirmation, sends the
 * LoginAction.loginOut request, then broadcasts an exit event carrying the former user id before
 * closing the page.
 */
package com.evvenor.app.ui.sys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evvenor.app.app.LocalData;
import com.evvenor.app.ui.user.UserBlackListActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.ViewHelper;

public class UserSysSettingActivity extends BaseFormActivity2 {

	LocalData mLocalData;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must be created before initComponent, which reads the stored toggle states from it.
		mLocalData = new LocalData(this);
		initComponent();
	}

	private void initComponent() {
		getContentView().setBackgroundColor(getResources().getColor(android.R.color.white));
		MyToggleButton toggle = new MyToggleButton(this);
		toggle.setChecked(mLocalData.isVoiceNotify());
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change is written immediately under its own key, so no save step is needed
				// when leaving the page.
				mLocalData.putBoolean("isVoiceNotify", isChecked);
			}
		});
		addLine(new LineViewData().setLabel("声音").addMiddle(toggle));

		// The variable is reused for the second toggle; the first listener is already bound to its
		// own button, so it keeps working.
		toggle = new MyToggleButton(this);
		toggle.setChecked(mLocalData.isVibrateNotify());
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mLocalData.putBoolean("isVibrateNotify", isChecked);
			}
		});
		addLine(new LineViewData().setLabel("振动").addMiddle(toggle));

		addLine(new LineViewData("blackList").setLabel("屏蔽的人").setAction("blackList"));

		addLine(new LineViewData().setLabel("关于美聚").setAction("about"));
		
		if (Globals.getUserId(mActivity) > 0) {// 已登录时显示退出登录按钮
			LinearLayout linearLayout = new LinearLayout(mActivity);
			MyButton myButton = new MyButton(this, new CommonButtonData("exit_click", "退出登录"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linearLayout.addView(myButton, params);
			linearLayout.setPadding(DensityUtils.dp2px(mActivity, 15), 0, DensityUtils.dp2px(mActivity, 15), 0);
			// The row has a fixed 150 dp height, with 15 dp side padding around the full-width,
			// centered button.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mActivity, 150));
			addLine(linearLayout, params1);
		}

	}

	@Override
	public Object getTitleBar() {
		return "系统设置";
	}

	@Override
	public boolean onAction(String actionCode, SysEvent e) {
		if ("about".equals(actionCode)) {
			ViewHelper.openPage(this, AboutActivity.class);
		}

		if ("blackList".equals(actionCode)) {
			// Unlike the about page, the blocked list opens through openPageInLogin.
			ViewHelper.openPageInLogin(this, UserBlackListActivity.class);
		}
		if ("exit_click".equals(actionCode)) {
			exitClick();
		}
		return super.onAction(actionCode, e);
	}

	private void exitClick() {
		DialogHelper.showTipDialog(mActivity, "是否确认退出？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				di.dismiss();
				// The dialog is dismissed for every button, but only the positive button starts
				// the logout.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// The id is read before the request, so the exit event still carries the user
					// who was logged in.
					final long userId = Globals.getUserId(mActivity);
					mActivity.mRequestTask.invoke("LoginAction.loginOut",null, new RequestListener() {
						@Override
						public void execute(TaskData data) {
							// The callback does not check the reply, so the exit event is posted
							// and the page closed whenever this listener runs.
							SysEventHelper.postAll("exit", new SysEvent(Long.valueOf(userId)));
							ViewHelper.finish(mActivity, -1, null, null);
						}
					});
				}
			}
		});
	}
}
