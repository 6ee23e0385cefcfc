/*
 * When run, it re-creates the current message client, but only if the network is connected at that
 * moment.
 */
package com.evvenor.app.ui.chat;

import android.content.Context;

import com.evvenor.app.utils.NetUtils;

class RetryLoginTask implements Runnable {

	final LencloudMsgHelper.LoginCallback loginCallback;
	private final Context context;

	RetryLoginTask(LencloudMsgHelper.LoginCallback loginCallback, Context context) {
		this.loginCallback = loginCallback;
		this.context = context;
	}

	@Override
	public void run() {
		// 再此判斷網絡是否可用
		if (NetUtils.isConnected(context)) {
			LencloudMsgHelper.resetCurrentMsgClient(context);
		}
	}

}
