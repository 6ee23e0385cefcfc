/*
 * Posts a system notification that, when tapped, starts the given activity class as a launcher
 * entry. The NotificationManager is cached in a static field after the first call and reused for
 * every later post.
 */
package com.evvenor.app.ui.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
	private static NotificationManager notificationManager;

	@SuppressLint("NewApi")
	public static void showNotification(Context ctx,Class<?> cls, String title,String message){
		if(notificationManager==null){
			notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
        Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_LAUNCHER); 
        intent.setClass(ctx, cls);  
        // NEW_TASK lets the activity start from a non-activity context such as a broadcast
        // receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
        // Using the current time as the request code gives each call its own PendingIntent.
        PendingIntent pendingIntent =PendingIntent.getActivity(ctx, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(ctx);  
        builder.setContentIntent(pendingIntent);  
        builder.setContentTitle(title);  
        builder.setContentText(message);  
        builder.setAutoCancel(true);  
        builder.setSmallIcon(2130837898);  
        builder.setDefaults(Notification.DEFAULT_ALL);//声音、震动等默认提醒
        Notification notification = builder.build(); 
		// A time-based id means each call adds a new notification instead of replacing the
		// previous one.
		notificationManager.notify((int)System.currentTimeMillis(), notification);
	}

}
