/*
 * On PUSHMESSAGE_ACTION, calls message() on each handler in the public netEventHandlers list, then
 * logs. The intent's extras are neither read nor passed on, so handlers get only the signal.
 */
package com.oblelio.kkgamebox.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.utils.LogUtils;

import java.util.ArrayList;

public class PushMessageRecevier extends BroadcastReceiver {

	public interface PushMessageEvenHander {
		void message();
	}

	public ArrayList<PushMessageEvenHander> netEventHandlers = new ArrayList<PushMessageEvenHander>();

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(KKGameBoxConstant.PUSHMESSAGE_ACTION)) {

			if (netEventHandlers.size() > 0) {
				for (PushMessageEvenHander handler : netEventHandlers) {
					handler.message();
				}
			}
			LogUtils.showlogi("广播", "----监听推送消息广播----");
		}
	}
}
