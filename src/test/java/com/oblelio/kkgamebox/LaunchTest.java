/*
 * Covers app start: the splash's routing and first-run cleanup, the guide pages, the home tabs,
 * exit on a double back press, and the update check, both automatic and manual. Helpers run the
 * splash past its delay, build HomeActivity and wait for its first list, go offline, and put in a
 * fresh DownloadManager once its stop-all thread has ended. KKGameBox.UpdataType is static and
 * shared between tests, so each test that builds HomeActivity sets it first: 0 lets the start-up
 * check run, and 1 stops it. One test points the install-count URL at a local HTTP server and
 * counts the requests it receives.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.ui.activity.GuideActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, the main tabs and exit, and the update check. */
public class LaunchTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the splash to its end and returns the intent it starts. */
	static Intent splash() {
		// Advancing the main looper four seconds runs the splash's delayed step; the isFinishing
		// check fails if the delay is longer than that.
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(s.isFinishing());
		return shadowOf(s).getNextStartedActivity();
	}

	/**
	 * Home has loaded once the "today" section shows a known game title.
	 */
	static HomeActivity home(Intent intent) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		View today = home.findViewById(R.id.game_select_today_ly);
		waitFor(() -> visibleTexts(today).contains("月影忍者"));
		return home;
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app sees itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * The download manager a fresh process would make (the one the app keeps lives on from an
	 * earlier test), with downloads allowed off Wi-Fi. Waits for the stop-all thread it starts,
	 * which would cancel a download added before it runs.
	 */
	static DownloadManager freshDownloads() throws InterruptedException {
		// Storage is mounted and Wi-Fi-only downloads are turned off before the manager is made,
		// so downloads in these tests run on the simulated mobile network.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new SharePreferenceUtil(app(), "setting_info").setWifiDownload(false);
		KKGameBox box = KKGameBox.getInstance_2();
		box.downloadManager = new DownloadManager(box);
		awaitStopAll();
		return box.downloadManager;
	}

	/** Lets the stop-all thread of a new DownloadManager end. */
	static void awaitStopAll() throws InterruptedException {
		// Joins every live thread whose class is nested in DownloadManager, for at most five
		// seconds each; threads of earlier managers that have ended are no longer listed.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == DownloadManager.class) {
				t.join(5000);
			}
		}
	}

	/**
	 * Builds a GameBean for the test server's APK with this ID. The count must grow by exactly
	 * one; the latest toast is the failure message, so a refused download shows why. The new entry
	 * is at index before, the old count; the test waits for SUCCESS or FAILURE and then requires
	 * SUCCESS.
	 */
	static void download(DownloadManager dm, String id, String title) {
		GameBean g = new GameBean();
		g.id = Integer.parseInt(id);
		g.title = title;
		g.apkLink = System.getProperty("kkgamebox.url") + "apk/" + id + ".apk";
		g.versionName = g.versionCode = "1.0";
		g.packageName = "com.example.game.x" + id;
		int before = dm.getDownloadInfoListCount();
		dm.ItemDownload(g);
		assertEquals(ShadowToast.getTextOfLatestToast(), before + 1, dm.getDownloadInfoListCount());
		HttpHandler<File> h = dm.getDownloadInfo(before).handler;
		waitFor(() -> h.getState() == HttpHandler.State.SUCCESS || h.getState() == HttpHandler.State.FAILURE);
		assertEquals(HttpHandler.State.SUCCESS, h.getState());
	}

	@Test
	public void firstRunWipesDownloadsAndCountsTheInstallOnce() throws Exception {
		// 1 keeps HomeActivity from running the update check on start.
		KKGameBox.UpdataType = 1;
		AtomicInteger installs = new AtomicInteger();
		// Binds to a free loopback port (port 0), counts requests whose query has act=install_num,
		// and answers every request with a small JSON success body.
		HttpServer counter = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		counter.createContext("/", ex -> {
			if (ex.getRequestURI().getQuery().contains("act=install_num")) {
				installs.incrementAndGet();
			}
			byte[] b = "{\"code\":1,\"msg\":\"ok\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		counter.start();
		String url = KkGameBoxNetConstant.GAME_INSTALL_URL;
		// Keeps two %s slots for the sign and time values that the app adds.
		KkGameBoxNetConstant.GAME_INSTALL_URL = "http://127.0.0.1:" + counter.getAddress().getPort()
				+ "/get_common.php?act=install_num&sign=%s&time=%s";
		try {
			DownloadManager dm = freshDownloads();
			download(dm, "2", "像素农场");
			// The file path is read now, because the splash clears the list.
			File apk = new File(dm.getDownloadInfo(0).localfile);
			assertTrue(apk.exists());

			// First run: the splash routes home with IsFirstLauch true, empties the download list
			// and deletes the APK, and home then reports one install.
			Intent first = splash();
			assertEquals(HomeActivity.class.getName(), first.getComponent().getClassName());
			assertTrue(first.getBooleanExtra("IsFirstLauch", false));
			assertEquals(0, dm.getDownloadInfoListCount());
			assertFalse(apk.exists());
			home(first);
			waitFor(() -> installs.get() == 1);

			// Second run: the new download is kept, the flag is false, and no second install is
			// reported.
			download(dm, "3", "深海探险队");
			Intent second = splash();
			assertFalse(second.getBooleanExtra("IsFirstLauch", false));
			assertEquals(1, dm.getDownloadInfoListCount());
			home(second);
			assertEquals(1, installs.get());
		} finally {
			KkGameBoxNetConstant.GAME_INSTALL_URL = url;
			counter.stop(0);
		}
	}

	@Test
	public void guideLastPageOpensHomeAsAFirstLaunch() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.guide_content_viewpager);
		// The guide has three pages, and its open button is used on the last one.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Idling lets the page change reach the guide before the button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_open_btn).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("IsFirstLauch", false));
		assertTrue(guide.isFinishing());
		// The guide stores "1" in "first_lauch".
		assertEquals("1", new SharePreferenceUtil(app(), "first_lauch").getIsFirstLauch());
	}

	@Test
	public void tabsSwitchFromTheGamePageAndBackExitsOnlyWhenPressedTwice() {
		KKGameBox.UpdataType = 1;
		HomeActivity home = home(new Intent());
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		// The avatar in the game page header switches to the "users" tab, and the news item
		// switches to "news".
		home.findViewById(R.id.game_top_header_ly).findViewById(R.id.TOP_LEFT_USERS).performClick();
		assertEquals("users", tabs.getCurrentTabTag());
		home.findViewById(R.id.game_news_message_item).performClick();
		assertEquals("news", tabs.getCurrentTabTag());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed, shows the exit toast and does not finish.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次离开明星玩家", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// After 2.1 seconds the first press no longer counts, so the next press only warns again.
		// Resetting the toasts makes sure the assertion sees a new toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次离开明星玩家", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// A second press within the window finishes the home screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void startOffersTheUpdateOnceAndItsButtonDownloadsTheBox() throws Exception {
		// The fresh manager is made before home, so the download from the update button goes into
		// this list.
		DownloadManager dm = freshDownloads();
		KKGameBox.UpdataType = 0;
		home(new Intent());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		String texts = visibleTexts(d.getWindow().getDecorView());
		assertTrue(texts, texts.contains("版本更新") && texts.contains("2. 礼包领取更快") && texts.contains("知道了"));
		// Showing the dialog sets UpdataType to 1, which is why the second home shows no dialog.
		assertEquals(1, KKGameBox.UpdataType);
		// The agree button closes the dialog and queues the box APK.
		d.findViewById(R.id.custom_dialog_agreen_btn).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, dm.getDownloadInfoListCount());
		assertTrue(dm.getDownloadInfo(0).downloadUrl.endsWith("/apk/box.apk"));

		// After the reset, a null latest dialog means the second home showed none.
		ShadowDialog.reset();
		home(new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateRulesAutomaticSilentAndManualByServerAnswer() throws Exception {
		// Automatic: switched off in the settings, no check.
		KKGameBox.UpdataType = 0;
		// With update messages switched off in settings, the check does not run and UpdataType
		// stays 0; the setting is switched back on afterwards.
		new SharePreferenceUtil(app(), "setting_info").setUpdataMsg(false);
		home(new Intent());
		assertEquals(0, KKGameBox.UpdataType);
		new SharePreferenceUtil(app(), "setting_info").setUpdataMsg(true);

		// Manual, from the Me tab: the sheet with version, time and notes.
		KKGameBox.UpdataType = 1;
		// With UpdataType 1 the start-up check is skipped, and the update item on the Me tab runs
		// the manual check.
		HomeActivity home = home(new Intent());
		View item = home.findViewById(R.id.user_head_updata_item_ly);
		item.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("升级版本：1.1"));
		Dialog sheet = ShadowDialog.getLatestDialog();
		String sheetTexts = visibleTexts(sheet.getWindow().getDecorView());
		// The update time is shown as yyyy-MM-dd HH:mm followed by a newline; (?s) lets . match
		// across lines.
		assertTrue(sheetTexts, sheetTexts.contains("3. 修复若干问题")
				&& sheetTexts.matches("(?s).*更新时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}\n.*"));
		// A fresh manager is made after the sheet appears, so the sheet's download is the only
		// entry.
		DownloadManager dm = freshDownloads();
		sheet.findViewById(R.id.updata_powin_download_btn).performClick();
		assertEquals(1, dm.getDownloadInfoListCount());

		// Manual when already up to date: the server's refusal is shown.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
		ShadowToast.reset();
		item.performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Manual offline: a toast, no request.
		offline();
		item.performClick();
		assertEquals(app().getString(R.string.network_uncollection_message), ShadowToast.getTextOfLatestToast());
	}
}
