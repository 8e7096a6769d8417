/*
 * Turns Bmob push messages into a system notification. The payload is a JSON object whose msg
 * field holds ticker, title and content separated by commas. Tapping the notification opens
 * SplashActivity and dismisses the notification.
 */
package com.jalsaren.community.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.bmob.push.PushConstants;

import com.jalsaren.community.R;
import com.jalsaren.community.activity.SplashActivity;

import org.json.JSONObject;

public class MyPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the push-message action is handled; other broadcasts are ignored.
		if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
			// 获取消息内容
			String msg = intent
					.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			String apptitle = context.getResources().getString(R.string.app_name);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			String ticker = "";
			String title = "";
			String content = "";
			try
			{
				// Example: a msg field of "New,Notice,Water off" gives ticker New, title Notice
				// and content Water off, and any text after a third comma is dropped. If parsing
				// fails or there are fewer parts, the fields before the failure keep their values
				// and the rest stay empty.
				JSONObject json = new JSONObject(msg);
				String s = json.getString("msg");
				String[] ss = s.split(",");
				ticker = ss[0];
				title = ss[1];
				content = ss[2];
			}
			catch (Exception e)
			{}
			
			Intent intent2 = new Intent(context, SplashActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					0, intent2, 0);
        	Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.pic_logo)
        	        .setTicker(apptitle+"\n"+ticker).setContentTitle(title).setContentText(content)
        	        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setContentIntent(pendingIntent)
        	        .build();
        	// Because the id is fixed, each new push replaces the previous notification instead of
        	// adding another.
        	manager.notify(9, notification);
		}
	}
}
