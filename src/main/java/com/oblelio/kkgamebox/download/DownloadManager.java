/*
 * Keeps the app's list of game downloads in memory, mirrors it to a local database through xUtils
 * DbUtils, and drives the HTTP transfers. The constructor loads saved rows, then marks unfinished
 * ones as cancelled on a background thread. addNewDownload and resumeDownload start an xUtils
 * download whose ManagerCallBack saves each state change and byte count to the row before passing
 * the event to the caller's callback, and posts a notification on success. Removal and stop
 * methods cancel the handler and update or delete the row, and addNewDownload and the removal
 * methods broadcast DOWNLOAD_NUMBER so list counts refresh. The list itself is the lock shared by
 * the lookups, the stop thread, additions and checkApkFile.
 */
package com.oblelio.kkgamebox.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblelio.kkgamebox.KKGameBox;
import com.oblelio.kkgamebox.KKGameBoxConstant;
import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.ui.activity.DownLoadManagerActivity;
import com.oblelio.kkgamebox.utils.ApkInfoUtil;
import com.oblelio.kkgamebox.utils.FileUtils;
import com.oblelio.kkgamebox.utils.NetWorkStateManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	/**
	 * addNewDownload matches entries by gameId, and the lookups match them by package name plus
	 * both version strings; the list also serves as the monitor for every synchronized block here.
	 */
	private List<DownloadInfo> downloadInfoList;
	private DbUtils db;
	private Context mContext;
	/**
	 * Codes passed as the state argument of showNotification; only ADD and SUCCESS select a ticker
	 * text there.
	 */
	private final int NOTIFICATION_ADD = 1;
	private final int NOTIFICATION_SUCCESS = 2;
	private final int NOTIFICATION_REMOVE = 3;
	/**
	 * Thread pool size given to each new HttpUtils when a download starts or resumes, so changing
	 * it affects only transfers started afterwards.
	 */
	private int maxDownloadThread = 5;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private SharePreferenceUtil uPreferenceUtil;

	@SuppressWarnings("unchecked")
	public DownloadManager(Context appContext) {
		// Must run before any DbUtils read so the State column is read and written as an integer
		// through HttpHandlerStateConverter.
		ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
		mContext = appContext;
		db = DbUtils.create(mContext);
		try {
			downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		// If findAll throws or returns null, an empty list is substituted so every later list call
		// still works.
		if (downloadInfoList == null) {
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
		updateNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		uPreferenceUtil = new SharePreferenceUtil(mContext, "setting_info");// 取得设置信息
		// Runs once the list is ready; loaded entries without a handler that are not SUCCESS are
		// saved as CANCELLED, so after a restart they show as stopped.
		asyncStopAllDownload();
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public List<DownloadInfo> getDownloadInfo() {
		return downloadInfoList;
	}

	/**
	 * All three stored fields must be non-empty and equal to the bean's; e.g. an entry with an
	 * empty versionName never matches, even when the bean's versionName is empty too. Returns null
	 * when nothing matches.
	 */
	public DownloadInfo getDownloadInfo(GameBean gameBean) {
		synchronized (downloadInfoList) {
			for (DownloadInfo info : downloadInfoList) {
				if (!TextUtils.isEmpty(info.packageName) && !TextUtils.isEmpty(info.versionCode)
						&& !TextUtils.isEmpty(info.versionName) && info.packageName.equals(gameBean.packageName)
						&& info.versionCode.equals(gameBean.versionCode) && info.versionName.equals(gameBean.versionName)) {
					return info;
				}
			}
			return null;
		}
	}

	/**
	 * Same match rule as the GameBean overload, with the three values passed separately;
	 * UpdateDbTask uses it.
	 */
	public DownloadInfo getDownloadInfo(String packageName, String versionCode, String versionName) {
		synchronized (downloadInfoList) {
			for (DownloadInfo info : downloadInfoList) {
				if (!TextUtils.isEmpty(info.packageName) && !TextUtils.isEmpty(info.versionCode)
						&& !TextUtils.isEmpty(info.versionName) && info.packageName.equals(packageName)
						&& info.versionCode.equals(versionCode) && info.versionName.equals(versionName)) {
					return info;
				}
			}
			return null;
		}
	}

	/**
	 * Duplicates are found by gameId only; then a toast is shown and the freshly parsed object,
	 * with no handler and not in the list, is returned. Under the Wi-Fi-only setting without
	 * Wi-Fi, the parsed object is likewise returned without being started or saved.
	 */
	public DownloadInfo addNewDownload(GameBean gameBean, RequestCallBack<File> callback) throws DbException {
		final DownloadInfo downloadInfo = DownloadInfo.parseGameBeanToApkInfo(gameBean);
		DownloadInfo infoTmp;
		for (int i = 0; i < downloadInfoList.size(); i++) {
			infoTmp = downloadInfoList.get(i);

			if (infoTmp.gameId == downloadInfo.gameId) {
				Toast.makeText(mContext, "该游戏已经在下载列表里面了", Toast.LENGTH_SHORT).show();
				return downloadInfo;
			}
		}

		if (uPreferenceUtil.getWifiDownload() && !NetWorkStateManager.isWifiConnected(mContext)) {
			Toast.makeText(mContext, "当前设置为仅在WIFI网络下载游戏", Toast.LENGTH_SHORT).show();
		} else {

			Intent recevierIntent = new Intent();
			recevierIntent.setAction(KKGameBoxConstant.DOWNLOAD_NUMBER);
			mContext.sendBroadcast(recevierIntent);

			HttpUtils http = new HttpUtils();
			http.configRequestThreadPoolSize(maxDownloadThread);
			// The true and false arguments are xUtils' autoResume and autoRename, so a partial
			// local file is continued rather than written under a new name.
			HttpHandler<File> handler = http.download(downloadInfo.downloadUrl, downloadInfo.localfile, true, false,
					new ManagerCallBack(downloadInfo, callback));
			downloadInfo.handler = handler;
			// The handler's initial state is copied now so the row saved below already carries it.
			downloadInfo.httpState = handler.getState();
			// The constructor's stop thread may still be iterating the list.
			synchronized (downloadInfoList) {
				downloadInfoList.add(downloadInfo);
			}
			// saveBindingId inserts the row and writes the generated id back into downloadInfo,
			// which the later saveOrUpdate calls rely on to update that same row.
			db.saveBindingId(downloadInfo);

			// gameId doubles as the notification id, so the success notification for the same game
			// later replaces this one.
			showNotification(downloadInfo.name, NOTIFICATION_ADD, downloadInfo.gameId, null);
		}
		return downloadInfo;
	}

	public void resumeDownload(int index, RequestCallBack<File> callback) throws DbException {
		DownloadInfo downloadInfo = downloadInfoList.get(index);
		resumeDownload(downloadInfo, callback);
	}

	/**
	 * Starts a fresh HttpUtils transfer and replaces the handler; with resume on, bytes already in
	 * localfile are kept. The row is updated rather than inserted because it already exists.
	 */
	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		if (uPreferenceUtil.getWifiDownload() && !NetWorkStateManager.isWifiConnected(mContext)) {
			Toast.makeText(mContext, "当前设置为仅在WIFI网络下载游戏", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			http.configRequestThreadPoolSize(maxDownloadThread);
			HttpHandler<File> handler = http.download(downloadInfo.downloadUrl, downloadInfo.localfile, true, false,
					new ManagerCallBack(downloadInfo, callback));
			downloadInfo.handler = handler;
			downloadInfo.httpState = handler.getState();
			db.saveOrUpdate(downloadInfo);

			showNotification(downloadInfo.name, NOTIFICATION_ADD, downloadInfo.gameId, null);
		}
	}

	/**
	 * Like resumeDownload, but it reuses an existing ManagerCallBack and posts no notification.
	 */
	private void autoResumeDownload(DownloadInfo downloadInfo, ManagerCallBack callback) throws DbException {
		if (uPreferenceUtil.getWifiDownload() && !NetWorkStateManager.isWifiConnected(mContext)) {
			Toast.makeText(mContext, "当前设置为仅在WIFI网络下载游戏", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils http = new HttpUtils();
			http.configRequestThreadPoolSize(maxDownloadThread);
			HttpHandler<File> handler = http.download(downloadInfo.downloadUrl, downloadInfo.localfile, true, false,
					callback);
			downloadInfo.handler = handler;
			downloadInfo.httpState = handler.getState();
			db.saveOrUpdate(downloadInfo);
		}
	}

	public void removeDownload(int index) throws DbException {
		DownloadInfo downloadInfo = downloadInfoList.get(index);
		removeDownload(downloadInfo);
	}
	
	/**
	 * For each entry, deletes the local file, cancels a running handler and deletes the row. A
	 * DbException ends the loop before clear(), so the entries from the failing one onward stay in
	 * memory; the count broadcast is sent either way.
	 */
	public void removeAllDownload(){
		if(downloadInfoList!=null) {
			try {
				DownloadInfo downloadInfo = null;
				HttpHandler<File> handler = null;
				for(int i=0;i<downloadInfoList.size();i++){
					downloadInfo = downloadInfoList.get(i);
					File file = new File(downloadInfo.localfile);
					handler = downloadInfo.handler;
					if (file.exists()) {
						file.delete();
					}
					if (handler != null && !handler.isCancelled()) {
						handler.cancel();
					}
					db.delete(downloadInfo);
				}
				downloadInfoList.clear();
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			// 发送广播，更新下载列表数目
			Intent recevierIntent = new Intent();
			recevierIntent.setAction(KKGameBoxConstant.DOWNLOAD_NUMBER);
			mContext.sendBroadcast(recevierIntent);
		}
	}
	
	/**
	 * Removes the whole app subdirectory under ROOTDATAPATH, apart from the list and the database.
	 */
	public void deleteAPKFile(){
		FileUtils.deleteDirectory(KKGameBox.ROOTDATAPATH+"app");
	}
	
	/**
	 * Cancels the transfer and drops the entry from the list and the database; the file at
	 * localfile stays on disk.
	 */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.handler;
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		downloadInfoList.remove(downloadInfo);
		db.delete(downloadInfo);
		// 发送广播，更新下载列表数目
		Intent recevierIntent = new Intent();
		recevierIntent.setAction(KKGameBoxConstant.DOWNLOAD_NUMBER);
		mContext.sendBroadcast(recevierIntent);
	}

	/**
	 * Only persists the entry's current fields; no package is installed here.
	 */
	public void install(DownloadInfo downloadInfo) throws DbException {
		db.saveOrUpdate(downloadInfo);
	}

	/**
	 * Keeps the entry while its APK file is still on disk so it can be installed again; otherwise
	 * the entry is removed entirely.
	 */
	public void unInstall(DownloadInfo downloadInfo) throws DbException {
		File file = new File(downloadInfo.localfile);
		if (file.exists()) {
			db.saveOrUpdate(downloadInfo);
		} else {
			removeDownload(downloadInfo);
		}
	}

	public void stopDownload(int index) throws DbException {
		DownloadInfo downloadInfo = downloadInfoList.get(index);
		stopDownload(downloadInfo);
	}

	/**
	 * With no handler, or one already cancelled, the state is set to CANCELLED directly so the
	 * saved row shows a stopped download.
	 */
	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.handler;
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			downloadInfo.httpState = HttpHandler.State.CANCELLED;
		}
		db.saveOrUpdate(downloadInfo);
	}

	/**
	 * Only changed entries are saved, in one batch. Example: one running, one whose handler is
	 * already cancelled, one SUCCESS without a handler; the first is cancelled, the second set to
	 * CANCELLED, and the third left alone, so two rows are written.
	 */
	public void stopAllDownload() throws DbException {
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		for (DownloadInfo downloadInfo : downloadInfoList) {
			HttpHandler<File> handler = downloadInfo.handler;
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
				downloadInfos.add(downloadInfo);
			} else if (downloadInfo.httpState != HttpHandler.State.SUCCESS) {
				downloadInfo.httpState = HttpHandler.State.CANCELLED;
				downloadInfos.add(downloadInfo);
			}
		}
		db.saveOrUpdateAll(downloadInfos);
	}

	// 异步停止所有下载
	public void asyncStopAllDownload() {
		Thread stopThread = new Thread() {
			@Override
			public void run() {
				// Holding the list lock keeps addNewDownload, the lookups and checkApkFile off the
				// list while stopAllDownload iterates it.
				synchronized (downloadInfoList) {
					try {
						stopAllDownload();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		stopThread.start();
	}

	/**
	 * Copies each live handler's state into httpState, then writes every entry so the database
	 * matches the in-memory list.
	 */
	public void backupDownloadInfoList() throws DbException {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			HttpHandler<File> handler = downloadInfo.handler;
			if (handler != null) {
				downloadInfo.httpState = handler.getState();
			}
		}
		db.saveOrUpdateAll(downloadInfoList);
	}

	public int getMaxDownloadThread() {
		return maxDownloadThread;
	}

	public void setMaxDownloadThread(int maxDownloadThread) {
		this.maxDownloadThread = maxDownloadThread;
	}

	/**
	 * An earlier notification with this id is cleared first. A non-empty path means the download
	 * finished: tapping opens the package installer for that file, and the install setting starts
	 * installation at once. Otherwise tapping opens the download manager screen. The id is also
	 * the PendingIntent request code, so each game keeps its own intent and FLAG_UPDATE_CURRENT
	 * refreshes its extras. Any exception is printed and ignored.
	 */
	private void showNotification(String name, int state, int id, String path) {
		String text = "";
		try {
			updateNotificationManager.cancel(id);
			switch (state) {
			case NOTIFICATION_ADD:
				updateNotification = new Notification(android.R.drawable.stat_sys_download_done,
						mContext.getString(R.string.notification_down_ticker, name), System.currentTimeMillis());
				break;
			case NOTIFICATION_SUCCESS:
				updateNotification = new Notification(android.R.drawable.stat_sys_download_done,
						mContext.getString(R.string.notification_down_finish, name), System.currentTimeMillis());
				break;
			}
			updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (!TextUtils.isEmpty(path)) {
				Uri uri = Uri.fromFile(new File(path));
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(mContext, id, installIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				text = "下载完成,点击安装。";
				if (uPreferenceUtil.getInstall()) {
					ApkInfoUtil.installApp(mContext, path);
				}
			} else {
				Intent installIntent = new Intent(mContext, DownLoadManagerActivity.class);
				installIntent.putExtra("isShowDownload", true);
				updatePendingIntent = PendingIntent.getActivity(mContext, id, installIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				text = "正在下载,点击查看。";
			}
			updateNotification.defaults = Notification.DEFAULT_SOUND;
			updateNotification.setLatestEventInfo(mContext, name, text, updatePendingIntent);
			updateNotificationManager.notify(id, updateNotification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the notification for a game id; any exception is ignored.
	 */
	public void cancelNotification(int id) {
		try {
			updateNotificationManager.cancel(id);
		} catch (Exception e) {
		}
	}

	/**
	 * 检查安装包是否存在，如果不存在，更新数据库
	 * 
	 * @throws DbException
	 */
	public void checkApkFile() throws DbException {
		// Each entry has its own try, so a bad localfile such as null only skips that entry; a
		// missing file resets progress to 0 and the state to CANCELLED so the entry shows as not
		// downloaded.
		synchronized (downloadInfoList) {
			for (DownloadInfo downloadInfo : downloadInfoList) {
				try {
					File file = new File(downloadInfo.localfile);
					if (!file.exists()) {
						downloadInfo.httpState = HttpHandler.State.CANCELLED;
						downloadInfo.complete = 0;
						db.saveOrUpdate(downloadInfo);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Checks that external storage is mounted and the bean has an apkLink, showing a toast and
	 * stopping otherwise, then queues the download; a DbException is only printed.
	 */
	public void ItemDownload(GameBean gameBean) {

		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "sdk不可用", Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtil.isEmpty(gameBean.apkLink)) {
			Toast.makeText(mContext, "该游戏暂不支持下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			addNewDownload(gameBean, new DownloadRequestCallBack());
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * ItemDownload passes this callback; start and progress fall through to the RequestCallBack
	 * defaults and success and failure do nothing, so saving and notifications come only from
	 * ManagerCallBack.
	 */
	class DownloadRequestCallBack extends RequestCallBack<File> {

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {

		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	}

	/**
	 * Off the main thread, finds the managed entry matching params[0] by package name and both
	 * version strings through the app-wide manager; any exception, such as an empty params array,
	 * yields null.
	 */
	public static class UpdateDbTask extends AsyncTask<DownloadInfo, Void, DownloadInfo> {

		@Override
		protected DownloadInfo doInBackground(DownloadInfo... params) {
			try {
				DownloadInfo downloadInfoTmp = params[0];
				return KKGameBox.getInstance_2().downloadManager.getDownloadInfo(downloadInfoTmp.packageName,
						downloadInfoTmp.versionCode, downloadInfoTmp.versionName);
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Wraps the caller's callback. Each event copies the handler's state into downloadInfo, saves
	 * the row, then forwards to baseCallBack when set; a database error is logged and forwarding
	 * still happens.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/**
		 * Private, so only the manager creates these, each bound to one entry.
		 */
		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
			this.downloadInfo = downloadInfo;
		}

		/**
		 * The user tag lives on the wrapped callback, so a tag set through this wrapper reads back
		 * from the base, and is null when there is no base.
		 */
		@Override
		public Object getUserTag() {
			return baseCallBack == null ? null : baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack != null)
				baseCallBack.setUserTag(userTag);
		}

		@Override
		public void onStart() {
			HttpHandler<File> handler = downloadInfo.handler;
			if (handler != null) {
				downloadInfo.httpState = handler.getState();
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			if (baseCallBack != null)
				baseCallBack.onStart();
		}

		@Override
		public void onCancelled() {
			HttpHandler<File> handler = downloadInfo.handler;
			if (handler != null) {
				downloadInfo.httpState = handler.getState();
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			if (baseCallBack != null)
				baseCallBack.onCancelled();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			HttpHandler<File> handler = downloadInfo.handler;
			if (handler != null) {
				downloadInfo.httpState = handler.getState();
			}
			// Bytes are saved on every progress event, e.g. total 10485760 and current 5242880
			// store half progress, so the entry shows it after a restart.
			downloadInfo.fileSize = total;
			downloadInfo.complete = current;
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}

			if (baseCallBack != null)
				baseCallBack.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			HttpHandler<File> handler = downloadInfo.handler;
			if (handler != null) {
				downloadInfo.httpState = handler.getState();
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			if (baseCallBack != null)
				baseCallBack.onSuccess(responseInfo);

			// Posted after forwarding, with localfile as the path, so the notification offers
			// installation.
			showNotification(downloadInfo.name, NOTIFICATION_SUCCESS, downloadInfo.gameId, downloadInfo.localfile);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			HttpHandler<File> handler = downloadInfo.handler;
			if (handler != null) {
				downloadInfo.httpState = handler.getState();
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
			if (baseCallBack != null)
				baseCallBack.onFailure(error, msg);
		}
	}

	/**
	 * Stores HttpHandler.State in an INTEGER column: value() on write, State.valueOf(int) on read;
	 * the string form goes through State.valueOf(String), and a null string maps to null.
	 */
	private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

		@Override
		public HttpHandler.State getFieldValue(Cursor cursor, int index) {
			return HttpHandler.State.valueOf(cursor.getInt(index));
		}

		@Override
		public HttpHandler.State getFieldValue(String fieldStringValue) {
			return fieldStringValue == null ? null : HttpHandler.State.valueOf(fieldStringValue);
		}

		@Override
		public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
			return fieldValue.value();
		}

		@Override
		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}
}
