package com.evvenor.app.ui.chat;

import android.content.Context;
import android.text.TextUtils;

import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/**
 * 查找聊天用的id
 */
class LencloudMsgHelperClosure6 extends RequestListener {

	private final Context context;

	LencloudMsgHelperClosure6(Context context) {
		this.context = context;
	}

	@Override
	public void execute(TaskData taskBean) {
		if (TextUtils.isEmpty((String) taskBean.getData())) {
			return;
		}
		String clientId = (String) taskBean.getData();
		Globals.log("登錄 聊天客户端实例id=" + clientId);
		LencloudMsgHelper.loginLencloud(context, clientId);
	}

}
