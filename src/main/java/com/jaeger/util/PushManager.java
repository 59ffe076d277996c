/*
 * Schedules local reminders as alarms that fire Receiver broadcasts, and each broadcast posts a
 * notification with the given text. Each reminder takes the next request code from reminderCount.
 * That lets cancelAllLocalNotification rebuild matching PendingIntents for codes 0 up to the count
 * and cancel them. setContext must run before setReminder or onDestroyAppCallback, which use the
 * stored context; onDestroyAppCallback also needs that context to be an Activity.
 */
package com.jaeger.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.jaeger.sanguo.google.R;

/** 本地推送：定时提醒与退出游戏 */
public class PushManager {
	private static final String EXTRA_CONTENT = "content";
	private static final String CHANNEL_ID = "reminder";
	private static PushManager instance;
	private Context context;
	/**
	 * Number of reminders set since the last cancel, and the next request code to use.
	 */
	private int reminderCount = 0;

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** content 在 seconds 秒后以通知显示 */
	public void setReminder(String content, int seconds) {
		// Post-increment hands out codes 0, 1, 2 and so on, so successive reminders get distinct
		// PendingIntents.
		PendingIntent pending = reminder(context, reminderCount++, content);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// An elapsed-time alarm that wakes the device: seconds = 60 fires 60,000 ms from now,
		// counting time asleep.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L, pending);
	}

	public void cancelAllLocalNotification(Context context, int notificationCount) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Covers the larger of the caller's count and this instance's own, so reminders set before
		// the count was last reset can still be cancelled when the caller passes their number.
		for (int i = 0; i < Math.max(notificationCount, reminderCount); i++) {
			// Alarms match on request code and intent filter, not extras, so a null content still
			// finds the alarm.
			alarmManager.cancel(reminder(context, i, null));
		}
		// Restarting at 0 makes later reminders reuse codes that were just cancelled.
		reminderCount = 0;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** 第 requestCode 个提醒；设置与取消用同一个 PendingIntent */
	private static PendingIntent reminder(Context context, int requestCode, String content) {
		Intent intent = new Intent(context, Receiver.class).putExtra(EXTRA_CONTENT, content);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code.
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** 玩家确认退出，结束游戏 */
	public void onDestroyAppCallback() {
		((Activity) context).finish();
	}

	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(context);
			// Notification channels exist from Android 8.0; creating the same id again keeps one
			// channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId(CHANNEL_ID);
			}
			Notification notification = builder.setSmallIcon(R.drawable.icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(intent.getStringExtra(EXTRA_CONTENT))
					.setAutoCancel(true).build();
			// The current time as id gives each notification its own slot, so earlier ones are not
			// replaced.
			manager.notify((int) System.currentTimeMillis(), notification);
		}
	}
}
