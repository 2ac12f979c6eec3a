/*
 * Drives HomeActivity and a few other screens under Robolectric to check the work that happens
 * away from the user's taps. One group points real downloads at a loopback socket that accepts but
 * never answers, so they stay running until the Wi-Fi rule acts on them, which depends on the
 * "wifi" flag in the "setting_info" preferences. Another group logs a user in and checks the
 * unclaimed-gift notification posted when Home leaves the front. The rest read the device and
 * install reports from ShadowLog, and check the game zone and reward screens. Before each test,
 * quietStart puts three static fields of KKGameBox back to fixed values.
 */
package com.oblelio.kkgamebox;

import static com.lidroid.xutils.http.HttpHandler.State.CANCELLED;
import static com.lidroid.xutils.http.HttpHandler.State.STARTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.ui.activity.AboutUsActivity;
import com.oblelio.kkgamebox.ui.activity.GameGiftActivity;
import com.oblelio.kkgamebox.ui.activity.GameRewardActivity;
import com.oblelio.kkgamebox.ui.activity.GameZoneActivity;
import com.oblelio.kkgamebox.ui.activity.SettingActivity;
import com.oblelio.kkgamebox.utils.CyptoUtils;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs that run behind the screens: Wi-Fi drop, gift reminder, statistics, game zone. */
public class BackgroundTest extends AppTest {

	/**
	 * The Robolectric application, fetched again before each test and used for system services,
	 * preferences and broadcasts.
	 */
	private Application app;

	/**
	 * UpdataType is set to 1 and isStartTiming to false for every test; the report tests set
	 * isStartTiming back to true themselves. USER_GETALLGIFT 0 means no gift reminder is pending.
	 */
	@Before
	public void quietStart() {
		app = RuntimeEnvironment.getApplication();
		KKGameBox.UpdataType = 1;
		KKGameBox.isStartTiming = false;
		KKGameBox.USER_GETALLGIFT = 0;
	}

	/**
	 * Only replaces what ConnectivityManager reports as the active network, connected and of the
	 * given type; it sends no broadcast, so code only sees the change the next time it asks.
	 * wifiOff adds the broadcast.
	 */
	private void network(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static GameBean game(int id, String url) {
		GameBean bean = new GameBean();
		bean.id = id;
		bean.title = "游戏" + id;
		bean.apkLink = url + id + ".apk";
		bean.packageName = "com.example.game" + id;
		bean.versionCode = "1";
		bean.versionName = "1.0";
		return bean;
	}

	/** A download manager on Wi-Fi with a mounted card, given to the app as its own. */
	private DownloadManager downloadsOnWifi() {
		// The card is mounted before the manager is built, because a download is refused when no
		// card is available, as DownloadRulesTest shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
		DownloadManager downloads = new DownloadManager(app);
		// Placed on the app object so that code reaching the manager through getInstance_2 acts on
		// these same downloads.
		KKGameBox.getInstance_2().downloadManager = downloads;
		return downloads;
	}

	/**
	 * True only once there are at least count entries and each of the first count handlers reports
	 * STARTED. Until then waitFor keeps idling the main looper, and it fails after 15 seconds.
	 */
	private static void waitForStarted(DownloadManager downloads, int count) {
		waitFor(() -> {
			for (int i = 0; i < count; i++) {
				if (i >= downloads.getDownloadInfoListCount() || downloads.getDownloadInfo(i).handler.getState() != STARTED) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * The active network is switched to mobile before the WIFI_STATE_CHANGED broadcast goes out,
	 * so a receiver that checks connectivity sees no Wi-Fi. Idling afterwards runs the receiver
	 * before the caller's assertions.
	 */
	private void wifiOff() {
		network(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Home is set up before any download starts. After the Wi-Fi drop the test expects both
	 * downloads cancelled, with no further waiting.
	 */
	@Test
	public void wifiDropStopsTheRunningDownloads() throws Exception {
		DownloadManager downloads = downloadsOnWifi();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// A server that takes the connection and never answers keeps the downloads running.
		try (ServerSocket stall = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + stall.getLocalPort() + "/";
			downloads.ItemDownload(game(9, url));
			downloads.ItemDownload(game(10, url));
			// Both handlers must report STARTED before the drop, so the CANCELLED checks below
			// measure the drop and not a download that never started.
			waitForStarted(downloads, 2);
			wifiOff();
			assertEquals(CANCELLED, downloads.getDownloadInfo(0).handler.getState());
			assertEquals(CANCELLED, downloads.getDownloadInfo(1).handler.getState());
		}
	}

	/**
	 * Checks that with "wifi" false a Wi-Fi drop leaves the download running, and that only the
	 * settings switch turned on while off Wi-Fi cancels it.
	 */
	@Test
	public void onlyWifiOnlyModeOffWifiStopsDownloads() throws Exception {
		DownloadManager downloads = downloadsOnWifi();
		SharedPreferences setting = app.getSharedPreferences("setting_info", 0);
		// commit writes the preference at once, so Home already reads false when it is set up on
		// the next line.
		setting.edit().putBoolean("wifi", false).commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		try (ServerSocket stall = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			downloads.ItemDownload(game(11, "http://127.0.0.1:" + stall.getLocalPort() + "/"));
			waitForStarted(downloads, 1);
			wifiOff();
			assertEquals(STARTED, downloads.getDownloadInfo(0).handler.getState());

			// The settings switch turned on while off Wi-Fi stops them; on Wi-Fi it does not.
			network(ConnectivityManager.TYPE_WIFI);
			// The settings screen is opened on Wi-Fi, so the first click turns the switch on while
			// Wi-Fi is still up.
			Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			settings.findViewById(R.id.setting_wifi_download_item).performClick();
			assertTrue(setting.getBoolean("wifi", false));
			assertEquals(STARTED, downloads.getDownloadInfo(0).handler.getState());
			// This click turns the switch back off, so the click after the move to mobile is a
			// turn-on made off Wi-Fi.
			settings.findViewById(R.id.setting_wifi_download_item).performClick();
			network(ConnectivityManager.TYPE_MOBILE);
			settings.findViewById(R.id.setting_wifi_download_item).performClick();
			assertEquals(CANCELLED, downloads.getDownloadInfo(0).handler.getState());
			// A new download off Wi-Fi is refused.
			downloads.ItemDownload(game(12, "http://127.0.0.1:" + stall.getLocalPort() + "/"));
			// The refused download adds no entry, so the count stays at 1 and the toast carries
			// the Wi-Fi-only message.
			assertEquals(1, downloads.getDownloadInfoListCount());
			assertEquals("当前设置为仅在WIFI网络下载游戏", ShadowToast.getTextOfLatestToast());
		}
	}

	/** A logged-in user installs the game; Home's game tab asks the server whether a gift waits for it. */
	private ActivityController<HomeActivity> installWithUser(String user, String pkg) throws Exception {
		// The test waits until the package shows up in allPackageNameList, which the app fills
		// from the server, before it installs the package and broadcasts PACKAGE_ADDED. Home is
		// returned still running, so the caller chooses when it leaves the front.
		GameCentreGiftTest.logIn(user);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> KKGameBox.getInstance_2().allPackageNameList.contains(pkg));
		// The package is put into the package manager before the broadcast, so a receiver that
		// looks the package up finds it.
		DownloadTest.install(pkg, pkg);
		DownloadTest.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
		return home;
	}

	/**
	 * For "giftwaiting", the server's answer sets USER_GETALLGIFT to 1. Stopping Home then posts
	 * exactly one notification, whose text includes the user name and whose tap opens
	 * GameGiftActivity.
	 */
	@Test
	public void installingAGameWithAnUnclaimedGiftPostsTheReminderOnLeaving() throws Exception {
		ActivityController<HomeActivity> home = installWithUser("giftwaiting", "com.example.game.windracer");
		waitFor(() -> KKGameBox.USER_GETALLGIFT == 1);
		// The reminder is checked only after pause and stop, that is after Home leaves the front.
		home.pause().stop();
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification reminder = posted.get(0);
		assertEquals("你有礼包未领取", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("giftwaiting，你还有礼包没有领取", reminder.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(GameGiftActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * With "nogiftleft" no flag changes, so there is nothing to wait on: the test waits a fixed
	 * time for the answer, then expects no notification.
	 */
	@Test
	public void installedGamesWithNoGiftToClaimPostNoReminder() throws Exception {
		ActivityController<HomeActivity> home = installWithUser("nogiftleft", "com.example.game.deepsea");
		// 1_500_000_000 ns is 1.5 s. waitFor keeps idling the main looper during that time, so an
		// answer that arrives is still delivered.
		long answered = System.nanoTime() + 1_500_000_000L;
		waitFor(() -> System.nanoTime() > answered);
		home.pause().stop();
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void giftReminderShowsOnceOnlyWhenFlaggedAndTheAppLeavesTheFront() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// With the flag at 0, leaving and coming back posts nothing.
		home.pause().resume();
		assertEquals(0, shadowOf(notifications).size());

		KKGameBox.USER_GETALLGIFT = 1;
		// A running task is faked with GameGiftActivity on top. With that on top, no reminder is
		// posted even though the flag is 1.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, GameGiftActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		home.pause().resume();
		assertEquals(0, shadowOf(notifications).size());

		// With the task list empty, two pause and resume cycles give exactly one notification. The
		// flag drops back to 0, which is why the second cycle adds no second notification.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
		home.pause().resume().pause().resume();
		assertEquals(1, shadowOf(notifications).size());
		assertEquals(0, KKGameBox.USER_GETALLGIFT);

		// Leaving by a double back press posts it too.
		notifications.cancelAll();
		// The flag is set again because the post above cleared it. Two back presses in a row
		// finish Home and post the reminder again.
		KKGameBox.USER_GETALLGIFT = 1;
		home.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.get().isFinishing());
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void firstStartReportsTheInstallAndTheDeviceToTheServer() throws Exception {
		// The phone-state permission and fixed IMEI and IMSI values let the test find them in the
		// report's query string. IS_DEBUG true lets the reports show up in ShadowLog, and the
		// finally block restores it.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setDeviceId("867530900000001");
		phone.setSubscriberId("460001234567890");
		KKGameBoxConstant.IS_DEBUG = true;
		try {
			KKGameBox.isStartTiming = true;
			// isStartTiming true and the IsFirstLauch extra both make this a first start, which
			// sends the install report and the device report.
			Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("IsFirstLauch", true)).setup();
			waitFor(() -> logged("盒子安装数量采集", "成功") && logged("盒子数据数据采集", "成功"));
			// The first log entry under this tag holds the request that was sent, and it is
			// checked for act, imei, imsi and the system version parameters.
			String sent = ShadowLog.getLogsForTag("盒子数据采集").get(0).msg;
			assertTrue(sent, sent.contains("act=countBoxLogin") && sent.contains("imei=867530900000001")
					&& sent.contains("imsi=460001234567890") && sent.contains("android_sys_version=" + Build.VERSION.RELEASE));
		} finally {
			KKGameBoxConstant.IS_DEBUG = false;
		}
		// The uninstall observer's URL, as Home builds it, is one the server counts.
		String uninstall = String.format(KkGameBoxNetConstant.GAME_UNINSTALL_URL, CyptoUtils.encryptSign(), "1767000000");
		try (InputStream in = new URL(uninstall).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1"));
		}
	}

	@Test
	public void deviceReportIsSentOncePerStartAndOnReturnButNotOffline() {
		KKGameBoxConstant.IS_DEBUG = true;
		try {
			// With no active network, the first start sends neither report, which the two empty
			// log lists confirm.
			shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			KKGameBox.isStartTiming = true;
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
					new Intent().putExtra("IsFirstLauch", true)).setup();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowLog.getLogsForTag("盒子安装数量采集").isEmpty());
			assertTrue(ShadowLog.getLogsForTag("盒子数据采集").isEmpty());

			network(ConnectivityManager.TYPE_WIFI);
			Robolectric.buildActivity(AboutUsActivity.class).setup();
			// Once Wi-Fi is back and Home goes through stop, restart and resume, exactly one
			// device report is logged.
			home.pause().stop().restart().start().resume();
			waitFor(() -> logged("盒子数据数据采集", "成功"));
			assertEquals(1, ShadowLog.getLogsForTag("盒子数据采集").size());
		} finally {
			KKGameBoxConstant.IS_DEBUG = false;
		}
	}

	@Test
	public void gameZoneShowsItsTabsAndTheRewardScreenHandsBackItsKey() {
		// The zone shows its title and two tabs. Clicking the second tab moves the pager to page
		// 1, and the back button finishes the screen.
		Activity zone = Robolectric.buildActivity(GameZoneActivity.class, new Intent(app, GameZoneActivity.class)).setup().get();
		String texts = visibleTexts(zone.getWindow().getDecorView());
		assertTrue(texts, texts.contains("游戏专区") && texts.contains("最新") && texts.contains("热门"));
		ViewPager pager = zone.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		((ViewGroup) zone.findViewById(R.id.tabs)).getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		zone.findViewById(R.id.back_btn).performClick();
		assertTrue(zone.isFinishing());

		// The reward screen toasts the "key" extra it was started with. Its button sets RESULT_OK
		// with a new "key" value and finishes. A second copy checks that the top back button also
		// finishes the screen.
		Intent ask = new Intent(app, GameRewardActivity.class).putExtra("key", "来自游戏的数据");
		Activity reward = Robolectric.buildActivity(GameRewardActivity.class, ask).setup().get();
		assertEquals("来自游戏的数据", ShadowToast.getTextOfLatestToast());
		reward.findViewById(R.id.btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
		assertEquals("从盒子返回的数据", shadowOf(reward).getResultIntent().getStringExtra("key"));
		assertTrue(reward.isFinishing());
		Activity again = Robolectric.buildActivity(GameRewardActivity.class, ask).setup().get();
		again.findViewById(R.id.TOP_BACK_BUTTON).performClick();
		assertTrue(again.isFinishing());
	}

	/**
	 * Compares the whole message with equals, so an entry that only contains msg does not count,
	 * and a tag with no entries gives false.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (msg.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}
}
