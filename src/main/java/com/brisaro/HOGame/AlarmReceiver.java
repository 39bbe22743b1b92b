/*
 * Turns a broadcast carrying "id", "title" and "content" extras into a status-bar notification
 * with sound and vibration that opens GameApp when tapped, where the id extra picks which
 * notification slot is used.
 */
package com.brisaro.HOGame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	public static final int NOTIFY_TYPE_1 = 1;
	public static final int NOTIFY_TYPE_2 = 2;
	public static final int NOTIFY_TYPE_3 = 3;
	public static final int NOTIFY_TYPE_5 = 5;
	public static final int NOTIFY_TYPE_6 = 6;
	public static final int NOTIFY_TYPE_7 = 7;
	public static final int NOTIFY_TYPE_8 = 8;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "id" extra reads as 0, which falls to the default case and posts with
		// notify_id 0.
		int notifyCode = intent.getIntExtra("id", 0);
		String pTitle = intent.getStringExtra("title");
		String pContent = intent.getStringExtra("content");
		int notify_id = 0;
		// Types 1 to 3 share slot 1 and types 5 to 8 share slot 2, so a later notification of the
		// same group replaces the earlier one; for example, type 6 arriving after type 5 posts
		// again with id 2.
		switch (notifyCode) {
		case NOTIFY_TYPE_1:
			notify_id = 1;
			break;
		case NOTIFY_TYPE_2:
			notify_id = 1;
			break;
		case NOTIFY_TYPE_3:
			notify_id = 1;
			break;
		case NOTIFY_TYPE_5:
			notify_id = 2;
			break;
		case NOTIFY_TYPE_6:
			notify_id = 2;
			break;
		case NOTIFY_TYPE_7:
			notify_id = 2;
			break;
		case NOTIFY_TYPE_8:
			notify_id = 2;
			break;
		default:
			break;
		}

		// 创建一个NotificationManager的引用
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		// 定义Notification的各种属性
		Notification notification = new Notification(
				context.getResources().getIdentifier("icon", "drawable",
						context.getPackageName()), "通知", System
						.currentTimeMillis());
		// 设置手机震动和蜂鸣
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		Intent notificationIntent = new Intent(context, GameApp.class);
		// Every notification uses request code 0 and flags 0 with the same GameApp intent, so
		// tapping any of them leads to the same activity launch.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, pTitle, pContent, contentItent);

		// 用notificationManager的notify方法通知用户生成标题栏消息通知
		notificationManager.notify(notify_id, notification);
		return;
	}
}
