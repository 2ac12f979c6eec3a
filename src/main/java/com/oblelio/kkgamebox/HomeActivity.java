/*
 * Hosts the app's three-tab main screen and sets up listeners that live as long as it does.
 * onCreate inflates the layout, reads the first-launch flag and sets the network flags. It then
 * builds the tabs, which also runs the update check, the install report, the sign-in date and
 * (below SDK 20) the uninstall observer, before logging screen metrics and registering the
 * push-open and Wi-Fi receivers. Push data in the launching intent, and in later CLEAR_TOP intents
 * through onNewIntent, goes through jPushResult to JPushResultManager. onDestroy unregisters both
 * receivers, and the Back key goes through a two-press exit.
 */
package com.oblelio.kkgamebox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.oblelio.kkgamebox.base.KKGameBaseFragmnetActivity;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.recevier.OpenPushMessageRecevier;
import com.oblelio.kkgamebox.recevier.WifiStateRecevier;
import com.oblelio.kkgamebox.ui.activity.GameGiftActivity;
import com.oblelio.kkgamebox.utils.AppTools;
import com.oblelio.kkgamebox.utils.CyptoUtils;
import com.oblelio.kkgamebox.utils.JPushResultManager;
import com.oblelio.kkgamebox.utils.LogUtils;
import com.oblelio.kkgamebox.utils.NotifiManager;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.oblelio.kkgamebox.utils.StringUtil;
import com.oblelio.kkgamebox.utils.UninstallObserver;
import com.oblelio.kkgamebox.utils.UpdataManager;
import com.oblelio.utils.httpclient.ObleLioNetWork;
import com.lidroid.xutils.exception.DbException;

/**
 * 主界面主要用户注册广播，请求数据等.
 */
public class HomeActivity extends KKGameBaseFragmnetActivity {
	
	/**
	 * Published as KKGameBoxConstant.mainHost in initViews, so other classes reach this same
	 * TabHost.
	 */
	private TabHost mHost;
	
	public View homeTab;
	
	public View newsTab;
	
	public View usersTab;
	
	/**
	 * Reads the "setting_info" preferences, which hold the update, sign-in and Wi-Fi-only-download
	 * settings used here.
	 */
	private SharePreferenceUtil uPreferenceUtil;
	
	// 当前Tab的索引
	private int CurrentTab = 0;
	
	// 推送广播
	private OpenPushMessageRecevier pushMessageRecevier;
	
	// wifi变化广播
	private WifiStateRecevier wifiStaterecevier;
	
	// 是否已经退出App
	private boolean isExitApp = false;
	
	// 推送点击返回消息
	private String jPushTYpe = "";
	
	/**
	 * Filled from the "jtarget" extra; holds null when the intent lacks it.
	 */
	private String jPTarget = "";
	
	/**
	 * Filled from the "game" parcelable extra and passed to JPushResultManager with the type and
	 * target.
	 */
	private GameBean jpGameBean;
	
	/**
	 * SplashActivity sets this extra to true on first launch or after a version change; here it
	 * only triggers the install report.
	 */
	private boolean IsFirstLauch = false;
	
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_home, null);
		setContentView(view);
		// Defaults to false when the extra is absent, for example when HomeActivity is started
		// without it.
		IsFirstLauch = getIntent().getBooleanExtra("IsFirstLauch", false);
		//设置是否实时获取数据
		ObleLioNetWork.IS_REALTIME_DATA = true;
		//设置是否开启测试模式
		ObleLioNetWork.IS_DEBUG = false;
		// Must be created before initViews, which reads the update and sign-in settings through
		// it.
		uPreferenceUtil = new SharePreferenceUtil(this,
				"setting_info");
		initViews();
		getDisplayMetrics();
		initPushRecevier();
		initWifiStateRecevier();
		// A push opened while Home was not alive starts it with the push data.
		jPushResult(getIntent());
	}

	@SuppressLint("SdCardPath")
	private void initViews() {
		mHost = (TabHost) findViewById(android.R.id.tabhost);
		mHost.setup();
		mHost.setCurrentTab(CurrentTab);
		// 初始化TabHost
		homeTab = LayoutInflater.from(this).inflate(
				R.layout.layout_home_tab_item, null);
		newsTab = LayoutInflater.from(this).inflate(
				R.layout.layout_home_tab_item, null);
		usersTab = LayoutInflater.from(this).inflate(
				R.layout.layout_home_tab_item, null);
		((ImageView) homeTab.findViewById(R.id.tab_item_image))
				.setBackgroundResource(R.drawable.tab_icon_game);
		((ImageView) newsTab.findViewById(R.id.tab_item_image))
				.setBackgroundResource(R.drawable.tab_icon_news);
		((ImageView) usersTab.findViewById(R.id.tab_item_image))
				.setBackgroundResource(R.drawable.tab_icon_user);
		// 加载tab
		mHost.addTab(mHost.newTabSpec("home").setIndicator(homeTab)
				.setContent(R.id.gameCenterFragment));
		mHost.addTab(mHost.newTabSpec("news").setIndicator(newsTab)
				.setContent(R.id.newsCenterFragment));
		mHost.addTab(mHost.newTabSpec("users").setIndicator(usersTab)
				.setContent(R.id.userCenterFragment));
		KKGameBoxConstant.mainHost = mHost;
		// 检查自动更新
		if (uPreferenceUtil.getUpdataMsg()
				&& KKGameBox.UpdataType == 0) {
			// UpdataType is static and set to 1 before the check, so the automatic check runs once
			// per process while it stays 1, even if this activity is recreated.
			KKGameBox.UpdataType = 1;
			UpdataManager.getInstance().checkUpdata(this,
					UpdataManager.automaticUpdata);
		}
		// 首次安装统计
		if (IsFirstLauch) {
			UsersKit.boxInstall(this);
		}
		//是否签到的判断
		if(!uPreferenceUtil.getSignin().equals(AppTools.getCurrentDay())){
			// Stores today's value, so the comparison above is false for the rest of that day.
			uPreferenceUtil.setSignin(AppTools.getCurrentDay());
		}
		//监听文件被删除
		if (Build.VERSION.SDK_INT < 20) {
			// The URL template is filled with the encrypted sign and the current time in whole
			// seconds (e.g. 1700000000123 ms gives "1700000000"), and the observer watches the
			// app's data directory.
			UninstallObserver.startWork("/data/data/" + getPackageName(),
					String.format(KkGameBoxNetConstant.GAME_UNINSTALL_URL,
							CyptoUtils.encryptSign(),
							String.valueOf(System.currentTimeMillis() / 1000)),
							Build.VERSION.SDK_INT);
		}
	}
	
	/**
	 * Only logs width, height and density; nothing is stored or applied.
	 */
	private void getDisplayMetrics(){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
        int H = mDisplayMetrics.heightPixels;
        
        float scale = getResources().getDisplayMetrics().density;
        LogUtils.showlogi("首页", "手机分辨率" + W + " " + H + " " + scale);
	}
	
	/**
	 * Overwrites the three push fields from the extras. Only a non-empty type dispatches, so a
	 * normal launch without push extras dispatches nothing.
	 */
	private void jPushResult(Intent intent) {
		jPushTYpe = intent.getStringExtra("type");
		jPTarget = intent.getStringExtra("jtarget");
		jpGameBean = intent.getParcelableExtra("game");
		if (!StringUtil.isEmpty(jPushTYpe)) {
			JPushResultManager.getInstance().resultType(this, jPushTYpe,
					jPTarget, jpGameBean);
		}
	}
	
	private void initPushRecevier() {
		IntentFilter filter = new IntentFilter(KKGameBoxConstant.PUSHMESSAGE_ACTION_OPEN);
		pushMessageRecevier = new OpenPushMessageRecevier();
		// The callback reads KKGameBox's static push fields, not intent extras, so those fields
		// must be set before the OPENPUSHMESSAGE broadcast arrives.
		pushMessageRecevier.msgEventHandlers.add(new OpenPushMessageRecevier.OpenPushMessageRecevierEvenHander() {
			
			@Override
			public void openMessage() {
				JPushResultManager.getInstance().resultType(HomeActivity.this, KKGameBox.pushType, KKGameBox.pushTarget, KKGameBox.pushGameBean);
			}
		});
		registerReceiver(pushMessageRecevier, filter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents carrying FLAG_ACTIVITY_CLEAR_TOP are handled as push results; other new
		// intents are ignored.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			jPushResult(intent);
		}
	}
	
	private void initWifiStateRecevier() {
		wifiStaterecevier = new WifiStateRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiStaterecevier.netEventHandlers.add(new WifiStateRecevier.WifiStateEvenHander() {

			@Override
			public void disable() {
				// Stops all downloads only when the Wi-Fi-only-download setting is on; a
				// DbException is just printed.
				if(uPreferenceUtil.getWifiDownload()){
					try {
						KKGameBox.getInstance_2().downloadManager.stopAllDownload();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});
		registerReceiver(wifiStaterecevier, filter);
	}

	/**
	 * The first press sets isExitApp and shows a toast, and a Handler clears the flag after 2000
	 * ms, so only a second press within that window exits.
	 */
	private void exitApp() {
		if (!isExitApp) {
			isExitApp = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExitApp = false;
				}
			}, 2000);
			Toast.makeText(this, "再按一次离开明星玩家",
					Toast.LENGTH_SHORT).show();
		} else {
			// Stops the download service by action and this package, closes every tracked
			// activity, and resets the timing flag before finishing.
			stopService(new Intent("download.service.action").setPackage(getPackageName()));
			mStackManager.getStackManager().popAllActivitys();
			KKGameBox.isStartTiming = true;
			// When the all-gifts flag is 1, it is reset to 0 and a notification opening
			// GameGiftActivity is shown, with the stored user name formatted into its text.
			if (KKGameBox.USER_GETALLGIFT == 1) {
				KKGameBox.USER_GETALLGIFT = 0;
				SharePreferenceUtil uPreferenceUtil = new SharePreferenceUtil(
						this, "user_login_info");
				NotifiManager.getInstance().showNotification(
						this,
						GameGiftActivity.class,
						getString(R.string.users_notification_gift_noget_message),
						String.format(
								getResources().getString(
										R.string.users_notification_gift_message),
								uPreferenceUtil.getUserName()));
			}
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the two registerReceiver calls in onCreate; without them the receivers would
		// stay registered after this activity is gone.
		unregisterReceiver(pushMessageRecevier);
		unregisterReceiver(wifiStaterecevier);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is consumed (repeat count 0); held-key repeats and other keys
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
