/*
 * On connectivity-change broadcasts, asks NetWorkStateManager whether a network is connected and
 * turns the answer into a code: 1 for connected, 0 otherwise. The code goes to each handler in
 * netEventHandlers. Handlers get the state from this check, not from the intent's extras.
 */
package com.oblelio.kkgamebox.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;

import java.util.ArrayList;

public class NetStateRecevier extends BroadcastReceiver {

	/**
	 * This string is the platform's connectivity-change broadcast action.
	 */
	private static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private netEventHandler mEventHandler;
	/**
	 * Holds the last computed code and starts at 0. Each matching broadcast overwrites it before
	 * the handlers run.
	 */
	private int NET_CHANGE_CODE;

	public interface netEventHandler {
		void onNetChange(int code);
	}

	public void setNetEvenHander(netEventHandler nEventHandler) {
		this.mEventHandler = nEventHandler;
	}

	public ArrayList<netEventHandler> netEventHandlers = new ArrayList<netEventHandler>();

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(NET_CHANGE_ACTION)) {

			if (NetWorkStateManager.isNetworkConnected(context)) {
				NET_CHANGE_CODE = 1;
			} else {
				NET_CHANGE_CODE = 0;
			}

			if (netEventHandlers.size() > 0) {
				for (netEventHandler handler : netEventHandlers) {
					handler.onNetChange(NET_CHANGE_CODE);
				}
			}
			LogUtils.showlogi("广播", "----监听网络连接广播----");
		}
	}

}
