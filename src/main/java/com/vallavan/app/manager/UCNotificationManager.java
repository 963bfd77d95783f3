/*
 * Posts app notifications that open the main screen with a GetuiBean attached, and keeps them
 * bundled under one group with a summary. sendNotification fetches the system notification service
 * into the shared manager field, builds the notification, posts it under an id from a static
 * counter, then posts or removes the group summary, which has the reserved id 1, depending on how
 * many notifications are active. The builder must run before getNewNotificationId, because it
 * reads the counter as the pending intent's request code and the post then uses that same value.
 * cancelNotification clears id 100 and every active notification in the group.
 */
package com.vallavan.app.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.ixletro.common.bean.GetuiBean;
import com.vallavan.app.MainActivity;
import com.vallavan.app.R;

public class UCNotificationManager
{

	/**
	 * Fixed id that cancelNotification cancels; ids from the counter start at 2 instead.
	 */
	private final int NOTIFY_ID = 100;
	/**
	 * Shared between methods: sendNotification and cancelNotification assign it, and
	 * updateNotificationSummary and getNumberOfNotifications rely on it already being set.
	 */
	private NotificationManager manager;
	private final String CHANNEL_ID = "notification_load";
	private final String CHANNEL_NAME = "版本更新";
	private Notification notification;
	private static final String NOTIFICATION_GROUP = "com.example.android.activenotifications.notification_type";

	private UCNotificationManager()
	{
	}

	/**
	 * The instance is created when Inner is first loaded, which happens on the first call here.
	 */
	public static UCNotificationManager getInstance()
	{
		return Inner.mInstance;
	}

	/**
	 * 发送通知
	 * 
	 * @param title 标题
	 * @param message 内容
	 * @param getuiBean 点击通知时传给主界面的数据
	 */
	public void sendNotification(String title, String message, GetuiBean getuiBean)
	{
		manager = (NotificationManager) AppManager.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Built before the id is taken: the builder uses the current counter value as the request
		// code, and getNewNotificationId then returns that same value. Example: counter 5 gives
		// request code 5, notification id 5, and leaves the counter at 6.
		notification = getNotificationBuilder(title, message, getuiBean);
		manager.notify(getNewNotificationId(), notification);
		updateNotificationSummary(title);

	}

	private final static int NOTIFICATION_GROUP_SUMMARY_ID = 1;
	private Notification getNotificationBuilder(String title, String message, GetuiBean getuiBean)
	{
		// From Android 8.0 on, a notification needs a channel, so this low-importance channel with
		// vibration and no sound is registered on every send; reusing the same id keeps it a
		// single channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
			notificationChannel.enableLights(false);
			notificationChannel.enableVibration(true);
			notificationChannel.setBypassDnd(false);
			notificationChannel.setSound(null, null);
			manager.createNotificationChannel(notificationChannel);
		}
		Intent notificationIntent = new Intent(AppManager.getInstance().getApplicationContext(), MainActivity.class);
		notificationIntent.putExtra("data",getuiBean);
		int flag;
		if (Build.VERSION.SDK_INT >= 31) {
			flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
		} else if (Build.VERSION.SDK_INT < 31 && Build.VERSION.SDK_INT >= 6) {
			flag = PendingIntent.FLAG_UPDATE_CURRENT;
		} else {
			flag = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT;
		}
		// The request code is the id the notification is about to receive. Pending intents with the
		// same code and target count as one, so the code is what keeps one notification's "data"
		// extra apart from another's.
		PendingIntent contentIntent = PendingIntent.getActivity(AppManager.getInstance().getApplicationContext(), sNotificationId, notificationIntent, flag);
		NotificationCompat.Builder mPushNotificationBuilder = new NotificationCompat.Builder(AppManager.getInstance().getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mPushNotificationBuilder = new NotificationCompat.Builder(AppManager.getInstance().getApplicationContext(), CHANNEL_ID);
		}
		mPushNotificationBuilder.build().flags = Notification.FLAG_ONGOING_EVENT;
		mPushNotificationBuilder.setContentTitle(title);
		mPushNotificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		mPushNotificationBuilder.setContentText(message);
		mPushNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		mPushNotificationBuilder.setAutoCancel(false);
		mPushNotificationBuilder.setCategory(Notification.CATEGORY_PROGRESS);
		mPushNotificationBuilder.setGroupSummary(false);
		mPushNotificationBuilder.setGroup(NOTIFICATION_GROUP);
		mPushNotificationBuilder.setContentIntent(contentIntent);
		mPushNotificationBuilder.setAutoCancel(true);
		return mPushNotificationBuilder.build();
	}

	/**
	 * 清除通知
	 */
	public void cancelNotification()
	{
		manager = (NotificationManager) AppManager.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFY_ID);
		// The summary is included, since it also carries NOTIFICATION_GROUP; each match is
		// cancelled by its own tag and id.
		for (StatusBarNotification sbn : manager.getActiveNotifications())
		{
			if (NOTIFICATION_GROUP.equals(sbn.getNotification().getGroup()))
			{
				manager.cancel(sbn.getTag(), sbn.getId());
			}
		}
	}

	/**
	 * Updates the notification summary after a notification is posted.
	 * This allows the summary text to be dynamically updated.
	 */
	protected void updateNotificationSummary(String summaryText)
	{
		// Example: two posted notifications plus an existing summary count as 2, so the summary is
		// posted again with the latest title; once only one is left, the summary is removed.
		if (getNumberOfNotifications() > 1)
		{
			// Create a summary notification marked as the group summary.
			Notification summaryNotification = new NotificationCompat.Builder(AppManager.getInstance().getApplicationContext(), CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher).setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summaryText)).setGroup(NOTIFICATION_GROUP).setGroupSummary(true).build();

			manager.notify(NOTIFICATION_GROUP_SUMMARY_ID, summaryNotification);
		}
		else
		{
			manager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
		}
	}

	private static int sNotificationId = 2;

	private static class Inner
	{
		private static volatile UCNotificationManager mInstance = new UCNotificationManager();
	}

	/**
	 * Post-increments the static counter. The check keeps the summary's id 1 from being handed
	 * out, which can only come up once the counter, starting at 2, wraps past the int range.
	 */
	public int getNewNotificationId()
	{
		int notificationId = sNotificationId++;
		if (notificationId == NOTIFICATION_GROUP_SUMMARY_ID)
		{
			notificationId = sNotificationId++;
		}
		return notificationId;
	}

	/**
	 * Obtains the number of active notifications associated with this app.
	 * 
	 * @return Number of active notifications.
	 */
	private int getNumberOfNotifications()
	{
		// Counts every active notification of the app, then drops one if the summary is among
		// them; the loop stops at the first match because the summary has a single fixed id.
		StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
		int numberOfNotifications = activeNotifications.length;
		for (StatusBarNotification notification : activeNotifications)
		{
			if (notification.getId() == NOTIFICATION_GROUP_SUMMARY_ID)
			{
				numberOfNotifications--;
				break;
			}
		}
		return numberOfNotifications;
	}

}
