/*
 * Creates the single DownloadManager lazily under the class lock and starts this service only on
 * that first creation; later calls return the same instance. When the service is destroyed it
 * backs up the manager's task list, and a database error there is only printed.
 */
package com.oblelio.kkgamebox.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * 下载服务：持有唯一的DownloadManager，服务结束时保存下载记录
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;

	/**
	 * 第一次调用时创建唯一的DownloadManager并启动下载服务，之后返回同一个
	 * @param appContext
	 * @return
	 */
	public static synchronized DownloadManager getDownloadManager(Context appContext) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(appContext);
			appContext.startService(new Intent(appContext, DownloadService.class));
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// 保存每个下载项的状态
		if (downloadManager != null) {
			try {
				downloadManager.backupDownloadInfoList();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

}
