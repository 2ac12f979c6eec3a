/*
 * Starts the app's notification service and posts a status-bar notification that opens a given
 * activity when tapped. The service is addressed by an action string limited to this app's
 * package, and every notification is posted under id 0.
 */
package com.oblelio.kkgamebox.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;

public class NotifiManager {
	
	private static NotifiManager instance;
	
	public NotifiManager() {
		super();
	}

	public static NotifiManager getInstance() {
		if (instance == null) {
			instance = new NotifiManager();
		}
		return instance;
	}
	
	/**
	 * 开启通知消息服务
	 */
	public void startNotificationService(Context context) {
		Intent notificationIntent = new Intent(KKGameBoxConstant.NOTIFICATION_SERVICE_ACTION);
		// Limiting the intent to this package keeps it from resolving to a service in another app.
		notificationIntent.setPackage(context.getPackageName());
		context.startService(notificationIntent);
	}
	
	
	/**
	 * 广播通知消息
	 * @param context 
	 * @param activityClass 显示消息界面
	 * @param title 显示标题
	 * @param information 显示信息
	 */
	public void showNotification(final Context context, final Class<?> activityClass, final String title, final String information) {
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification();
		mNotification.icon = R.drawable.ic_kkgamebox5; //icon资源
		mNotification.tickerText = context.getResources().getString(R.string.users_notification_gift_noget_message); //状态栏显示内容
		// The OR adds sound and keeps any other defaults, whereas flags on the next line is
		// overwritten outright.
		mNotification.defaults |= Notification.DEFAULT_SOUND;  //通知来临的时候播放声音
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;  //点击后自动清除该通知
		mNotification.when = System.currentTimeMillis();
		Intent intent = new Intent(context,activityClass);
		// FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0, so a tap
		// opens the newly given activity class.
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity( context,
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		mNotification.setLatestEventInfo(context, title, information, pendingNotificationIntent);
		// The id is fixed at 0, so each call replaces the notification posted by the previous one.
		mManager.notify(0, mNotification);
	}
}
