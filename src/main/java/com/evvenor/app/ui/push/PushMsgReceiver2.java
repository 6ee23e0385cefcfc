/*
 * For broadcasts with the update action, parses the JSON payload from the AVOS data extra and
 * shows a notification with its title and alert that opens StartActivity. It then posts an
 * ON_RECIVED_MESSAGE event so listeners can refresh. Any exception, including a missing extra or
 * bad JSON, is logged and not rethrown.
 */
package com.evvenor.app.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.StartActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class PushMsgReceiver2 extends BroadcastReceiver {
	public static final String ACTION="com.jrdy.app.ui.push.update";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
    		String action=intent.getAction();
    		Globals.log("==RECIVIE:"+intent.getExtras());
    		if(ACTION.equals(action)){
        		String jsonData = intent.getExtras().getString("com.avos.avoscloud.Data");
        		JSONObject pushJson=JSONObject.parseObject(jsonData);
        		Globals.log("==接收到推送："+jsonData);
        		// The notification is posted before the event, so a failure here also skips the
        		// event.
        		NotificationHelper.showNotification(context, StartActivity.class,pushJson.getString("title"), pushJson.getString("alert"));
        		//更新数据转事件
        		SysEventHelper.postAll("ON_RECIVED_MESSAGE", new SysEvent());
            }
    	} catch (Exception e) {
    		Globals.log(e);
    	}
	}
}
