/*
 * On PUSHMESSAGE_ACTION_OPEN, calls openMessage on each handler in the public msgEventHandlers
 * list, then logs the event. Handlers receive no arguments and nothing from the intent, only the
 * signal.
 */
package com.oblelio.kkgamebox.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.utils.LogUtils;

import java.util.ArrayList;

public class OpenPushMessageRecevier extends BroadcastReceiver {
	public interface OpenPushMessageRecevierEvenHander {
		void openMessage();
	}

	public ArrayList<OpenPushMessageRecevierEvenHander> msgEventHandlers = new ArrayList<OpenPushMessageRecevierEvenHander>();

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(KKGameBoxConstant.PUSHMESSAGE_ACTION_OPEN)) {
			if (msgEventHandlers.size() > 0) {
				for (OpenPushMessageRecevierEvenHander handler : msgEventHandlers) {
					handler.openMessage();
				}
			}
			LogUtils.showlogi("广播", "----监听用户点击推送消息广播----");
		}
	}
}
