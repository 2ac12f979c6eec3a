/*
 * Global mutable statics: the main TabHost, broadcast action names, a cache file name, the
 * foreground activity name and web URLs. WEB_URL comes from the system property kkgamebox.web,
 * falling back to a default. The page URLs are concatenated from it once at class load, so
 * reassigning WEB_URL later does not change them. REGISTER_URL and USERIOFO_URL carry %s
 * placeholders for String.format.
 */
package com.oblelio.kkgamebox;

import android.widget.TabHost;

/**
 * 
 * @Description: 全局常量类
 * 
 */
public class KKGameBoxConstant {
	
	// 首页TAB
	public static TabHost mainHost;
	
	// 是否开启Debug模式
	public static boolean IS_DEBUG = false;
	
	/** APP上网接口签名KEY */
	public static String SIGN = "YOUR_SIGN_KEY";
	
	/** 广播动作名登陆 */
	public static String LOGIN_ACTION = "LOGINED";
	
	/** 广播动作名极光推送 */
	public static String PUSHMESSAGE_ACTION = "PUSHMESSAGE";
	
	/** 广播动作名打开极光推送消息 */
	public static String PUSHMESSAGE_ACTION_OPEN = "OPENPUSHMESSAGE";
	
	/** 广播动作名下载数量 */
	public static String DOWNLOAD_NUMBER = "DOWNLOADNUMBER";
	
	/** 广播动作名wifi移动网络切换 */
	public static String WIFI_CONFIG = "WIFICONFIG";
	
	/** 本地游戏对应包名缓存文件名 */
	public static String LOCALGAME_FILENAME = "game_packagename.txt";
	
	/** 前台运行的Activity */
	public static String IS_FOREGROUND = "com.oblelio.kkgamebox.HomeActivity";
	
	/** The app's own web pages (setting kkgamebox.web) */
	public static String WEB_URL = System.getProperty("kkgamebox.web", "http://m.gamebox.example/");

	/**新闻资讯分享地址**/
	public static String NEWSINFO_URL = WEB_URL + "details.php?type=1&info_id=";
	
	public static String MESSAGEKEY = "MESSAGECOLLECTION";

	public static String REGISTER_URL = WEB_URL + "login/zhuce_n.php?type=1&mac=%s";
	
	public static String USERIOFO_URL = WEB_URL + "personal.php?type=1&islogin=%s&user_id=%s";
	
	public static String NOTIFICATION_SERVICE_ACTION = "notification.service.action";
}
