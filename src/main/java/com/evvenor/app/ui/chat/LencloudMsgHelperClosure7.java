package com.evvenor.app.ui.chat;

import android.content.Context;
import android.os.Handler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.evvenor.app.utils.Globals;

/**
 * 登录的回调函数，如果判断登录失败继续调用登录方法 登录方法放在延时过程中，如果网络断开，该方法就没有效果了。
 */
class LencloudMsgHelperClosure7 extends AVIMClientCallback {

	private final Context context;

	LencloudMsgHelperClosure7(Context context) {
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * @see com.avos.avoscloud.im.v2.callback.AVIMClientCallback#done(com.avos.avoscloud.im.v2.AVIMClient, com.avos.avoscloud.AVException)
	 */
	@Override
	public void done(AVIMClient avimClient, AVException e) {
		if (e != null) {
			Globals.log(e);

			// 如果失败了，10秒后重试
			new Handler().postDelayed(new RetryLoginTask(this, context), 10000);
		} else {
			Globals.log("loginLencloud:::::");
			LencloudMsgHelper.isConnect = true;
			LencloudMsgHelper.client = avimClient;
		}
	}

}
