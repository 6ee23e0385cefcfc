/*
 * Handles broadcasts with the update action, whose JSON payload arrives in the AVOS data extra. If
 * the payload type contains "activity", the receiver asks the server for notification settings,
 * then posts a notification that opens the activity class named after the type's last colon. Any
 * other payload instead removes locally cached data under the comma-separated prefixes in param.
 * The context, request task and local data store are rebuilt on each broadcast and kept in fields
 * for these later steps.
 */
package com.evvenor.app.ui.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.LocalData;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;

public class PushMsgReceiver extends BroadcastReceiver {
	public static final String ACTION="com.jrdy.app.ui.push.update";
	public static final int NOTIFICATION_CODE=123;
	Context mContext;
	NotificationManager mNotificationManager;
	private RequestTask mRequestTask;
	private LocalData mLocalData;

	@Override
	public void onReceive(Context context, Intent intent) {
		Globals.log("==RECIVIE:"+intent.getExtras());
		mNotificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			mContext=context;
			mRequestTask=new RequestTask(mContext);
			mLocalData=new LocalData(mContext);
			// Only JSONException is caught, so other runtime failures, such as a payload without
			// "type", are not handled here.
			if(ACTION.equals(intent.getAction())){
				String jsonData = intent.getExtras().getString("com.avos.avoscloud.Data");
				Globals.log("push data ......"+jsonData);
				resolvePushData(JSON.parseObject(jsonData));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void resolvePushData(JSONObject pushJson) {
		// Matches "activity" anywhere in the type, for example "activity:a.b.PushFriendActivity".
		if(pushJson.getString("type").indexOf("activity")>=0){
			handleActivityMsg(pushJson);
		}
		else{
			cleareChache(pushJson.getString("param"));
		}
	}

	private void handleActivityMsg(final JSONObject pushJson) {
		// The callback runs once the settings request completes. A "sys" node in the reply takes
		// precedence over "def" for the sound and vibrate flags.
		mRequestTask.invoke("UserAction.getConvSetting", null, false, new RequestListener(){
			@Override
			public void execute(TaskData taskData) {
				JSONObject convJson=(JSONObject)taskData.getData();
				JSONObject defConvJson=null;
				//是否设置针对不同活动有不同设置，即有sys节点
				if(convJson.containsKey("sys"))
					defConvJson=convJson.getJSONObject("sys");
				else
					defConvJson=convJson.getJSONObject("def");
				
				String type=pushJson.getString("type");
				// Takes the text after the last colon: "activity:a.b.PushFriendActivity" gives
				// "a.b.PushFriendActivity". With no colon, lastIndexOf is -1 and the whole type is
				// used.
				String aggrateClass=type.substring(type.lastIndexOf(":")+1,type.length());	
				Globals.log("ddddddddddd:"+aggrateClass);
				String title = pushJson.getString("title");
				String alert = pushJson.getString("alert");
				// The payload id becomes the notification id, so a second push with the same id
				// replaces the first notification.
				int id = pushJson.getInteger("id");
				boolean sound=defConvJson.getBooleanValue("sound");
				boolean verb=defConvJson.getBooleanValue("verb");
				Intent intent = new Intent();
				intent.putExtra("param", pushJson.getString("param"));
				// The class name is combined with this app's package, so the type must end in a
				// fully qualified activity class name from this app.
				intent.setComponent(new ComponentName(mContext.getPackageName(),aggrateClass));
				Notification notification=createNotification(title,alert, intent,sound,verb);
				mNotificationManager.notify(id, notification);
			} 
		});
	}

	private void cleareChache(String param) {
		if(!TextUtils.isEmpty(param)){
			// For example, param "user_,home_" removes cached entries that start with "user_" and
			// then those that start with "home_".
			String [] params=param.split(",");
			for(String pr:params)
				mLocalData.removeByPrefix(pr);
		}
	}

	private void insertRoom(Context context, JSONObject pushJson) {
		
	}	
	
	@SuppressLint("NewApi") 
	final Notification createNotification(String title,String content,Intent intent,boolean sound,boolean verb){
		PendingIntent pending=PendingIntent.getActivity(mContext, (int)System.currentTimeMillis(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification;
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setAutoCancel(true);
		// 设置通知的图标
		builder.setSmallIcon(2130837898);
		// 设置通知的大图标
		builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), 2130837898));
		// 设置通知的标题
		builder.setContentTitle(title);
		// 设置通知的内容
		builder.setContentText(content);
		// 设置通知的点击行为：这里启动一个PendingIntent，
		builder.setContentIntent(pending);
		// Sound and vibration are enabled separately. When both flags are false the defaults are
		// 0, so the notification is silent.
		builder.setDefaults((sound?Notification.DEFAULT_SOUND:0) | (verb?Notification.DEFAULT_VIBRATE:0));
		// 创建通知  
		notification = builder.getNotification();
		return notification;
	}
}
