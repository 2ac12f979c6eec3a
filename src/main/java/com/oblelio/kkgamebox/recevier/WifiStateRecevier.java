/*
 * Watches Wi-Fi state broadcasts and acts only when the new state is WIFI_STATE_DISABLED, calling
 * disable() on each handler in netEventHandlers. Any other state falls through the switch with no
 * handler call and no log.
 */
package com.oblelio.kkgamebox.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;

import java.util.ArrayList;

public class WifiStateRecevier extends BroadcastReceiver {
	public interface WifiStateEvenHander {
		void disable();
	}

	public ArrayList<WifiStateEvenHander> netEventHandlers = new ArrayList<WifiStateEvenHander>();

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// A missing extra defaults to 0, which is WIFI_STATE_DISABLING, so it triggers
			// nothing.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				if (netEventHandlers.size() > 0) {
					for (WifiStateEvenHander handler : netEventHandlers) {
						// The connection is checked again for each handler. A handler is skipped
						// while Wi-Fi still reports connected.
						if (!NetWorkStateManager.isWifiConnected(context)) {
							handler.disable();
						}
					}
				}
				LogUtils.showlogi("广播", "----监听WIFI状态广播----");
				break;
			}
		}
	}
}
