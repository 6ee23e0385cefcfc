package com.evvenor.app.ui.chat;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestTask;

class LencloudMsgHelperClosure8 extends SaveCallback {

	/*
	 * (non-Javadoc)
	 * @see com.avos.avoscloud.SaveCallback#done(com.avos.avoscloud.AVException)
	 */
	@Override
	public void done(AVException exception) {
		if (exception == null) {
			String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
			JSONObject params = new JSONObject();
			params.put("pushId", installationId);
			params.put("deviceType", "android");
			new RequestTask(LencloudMsgHelper.mContext).invoke("LoginAction.updatePushId", params, false, null);
		} else {
			Globals.log(exception);
		}

	}

}
