package com.evvenor.app.ui.activity;

import android.content.Intent;

import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;

/**
 * 收到事件时打开FormatEntry指定的页面（本包中的页面名）
 */
public class GotoHandler implements SysEventHandler {

	private BaseActivity mActivity;
	private FormatEntry mEntry;

	public GotoHandler(BaseActivity activity, FormatEntry entry) {
		mActivity = activity;
		mEntry = entry;
	}

	@Override
	public boolean onMessage(SysEvent event) {
		Intent intent = new Intent();
		intent.setClassName(mActivity, GotoHandler.class.getPackage().getName() + "." + mEntry.getPage());
		mActivity.startActivity(intent);
		return true;
	}
}
