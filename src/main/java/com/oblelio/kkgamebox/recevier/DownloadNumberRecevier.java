/*
 * On the DOWNLOAD_NUMBER broadcast, reads the download list count from the KKGameBox instance's
 * downloadManager and passes it to each handler in the public netEventHandlers list. The receiver
 * stores no count of its own, so handlers get the value at the moment the broadcast arrives.
 */
package com.oblelio.kkgamebox.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.utils.LogUtils;

import java.util.ArrayList;

public class DownloadNumberRecevier extends BroadcastReceiver {

	public interface DownloadNumberEvenHander {
		void change(int num);
	}

	public ArrayList<DownloadNumberEvenHander> netEventHandlers = new ArrayList<DownloadNumberEvenHander>();
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(KKGameBoxConstant.DOWNLOAD_NUMBER)) {

			if (netEventHandlers.size() > 0) {
				for (DownloadNumberEvenHander handler : netEventHandlers) {
					// The count is fetched inside the loop, once per handler.
					handler.change(KKGameBox.getInstance_2().downloadManager.getDownloadInfoListCount());
				}
			}
			LogUtils.showlogi("广播", "---下载列表数量变更广播----");
		}
	}
}
