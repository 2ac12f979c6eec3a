package com.oblelio.kkgamebox.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.oblelio.kkgamebox.jpush.JPUtils;
import com.oblelio.kkgamebox.utils.LogUtils;

/**
 * Hands the push service's notification broadcasts to JPUtils: a received one goes to the
 * message inbox, an opened one is acted on.
 */
public class JPushRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtils.showlogi("广播", "----接收到推送通知----");
			JPUtils.getInstance().receiveNotifications(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtils.showlogi("广播", "----用户打开了推送通知----");
			JPUtils.getInstance().openNotifications(context, bundle);
		}
	}
}
