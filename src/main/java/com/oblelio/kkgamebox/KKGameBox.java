/*
 * Application class holding process-wide state: static paths, flags and push fields read by the
 * activities, plus the download manager. onCreate stores the instance, starts JPush with debug
 * mode off, gets the download manager from DownloadService and starts the notification service.
 * getInstance and downloadManager therefore only have values after onCreate has run. clearAppCache
 * removes files older than the call time from the files and cache directories.
 */
package com.oblelio.kkgamebox;

import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.download.DownloadService;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.utils.NotifiManager;
import com.oblelio.utils.httpclient.EntranceApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: APP的打包入口
 * 
 */
public class KKGameBox extends EntranceApplication {
	
	/**
	 * Assigned in onCreate; getInstance and getInstance_2 return null before that.
	 */
	private static KKGameBox instance;

	// sd卡路径
	private static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator;

	// app根目录
	public static String ROOTDATAPATH = SDPATH + "KKGame/";
	
	/**
	 * Not assigned in this class; getAppPath appends "app" and a separator to it.
	 */
	public static String SHARE_PATH;
	
	public static int USER_STATE = 0;
	
	public static boolean isStartTiming = true;
	
	public static Long timingValue = 0l;
	
	// 0 代表还没检测到更新  1代表已经检测到更新
	public static int UpdataType = 0;
	
	// 0代表没成功领取所有礼包集合，1代表成功领取所有礼包集合
	public static int USER_GETALLGIFT = 0;
	
	// jpush推送类型
	public static String pushType;
	// jpush推送目标
	public static String pushTarget;
	// jpush推送的游戏
	public static GameBean pushGameBean;
	
	// 下载管理者
	public DownloadManager downloadManager;
	
	// 显示那个游戏的下载item
	public int showDownloadItemGameId = -1;

	// 显示那个类型的下载item
	public int showDownloadItemType = -1;

	// 用来控制下载大小
	public int flow_limit= 7;

	// 包名列表
	public List<String> allPackageNameList = new ArrayList<String>();

	public static KKGameBox getInstance() {
		return getInstance_2();
	}

	@Override
	public void onCreate() {
		Log.d("Push", "[ExampleApplication] onCreate");
		super.onCreate();
		instance = this;
		JPushInterface.setDebugMode(false);

		JPushInterface.init(this);// 初始化极光推送
		// 初始化本地数据库下载项目
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		// 开启通知服务
		NotifiManager.getInstance().startNotificationService(getApplicationContext());
	}
	
	public static KKGameBox getInstance_2() {
		return instance;
	}

	public static String getAppPath() {
		String path = SHARE_PATH + "app"
				+ File.separator;
		return path;
	}
	
	public void clearAppCache() {
		// Each call passes the current time, so anything last modified before the call is eligible
		// for deletion.
		clearCacheFolder(getFilesDir(), System.currentTimeMillis());
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
	}

	/**
	 * Deletes subdirectories' contents first, so their own delete can then succeed. It counts only
	 * successful deletes of children older than curTime. Null or non-directory input returns 0,
	 * and an exception (such as listFiles returning null) ends the loop with the count reached so
	 * far.
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
}
