/*
 * Tests downloading a game from its details screen and the two tabs of DownLoadManagerActivity:
 * the task list with pause, resume, cancel, details and delete, and the installed list with open
 * and uninstall. Static helpers here are shared with the other test classes: install and
 * packageBroadcast fake installing a game, nextAppIntent reads started activities, and button and
 * confirm drive list rows and dialogs. Stalling is a local server that sends headers and a few
 * bytes and then goes silent, so a download stays in progress for as long as a test needs it. Each
 * test starts from GameDetailsTest.freshDevice.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.oblelio.kkgamebox.GameDetailsTest.MOBILE;
import static com.oblelio.kkgamebox.GameDetailsTest.WIFI;
import static com.oblelio.kkgamebox.GameDetailsTest.network;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.ui.activity.DownLoadManagerActivity;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Downloading a game and the download manager's two tabs. */
public class DownloadTest extends AppTest {

	@Before
	public void setUp() {
		GameDetailsTest.freshDevice();
	}

	/** Puts a game with a launcher screen into the package manager, as installing its APK would. */
	static void install(String pkg, String label) {
		// Besides the PackageInfo, the package gets an icon and an activity pkg + ".Main" with a
		// MAIN/LAUNCHER filter. With that activity, opening the game resolves to a launch intent,
		// whose package the tests check.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionName = "1.0";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(p);
		pm.setApplicationIcon(pkg, new BitmapDrawable(null, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, launcher);
	}

	/**
	 * The intent's data is "package:" plus the name, and idling runs the receivers before the
	 * method returns.
	 */
	static void packageBroadcast(String action, String pkg) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call takes the next intent off the application's queue of started activities, so two
	 * calls return two different starts.
	 */
	static Intent nextAppIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * versionCode and versionName are both "1.0"; tests change them after the call where a case
	 * needs it.
	 */
	static GameBean game(int id, String title, String pkg, String apkLink) {
		GameBean g = new GameBean();
		g.id = id;
		g.title = title;
		g.packageName = pkg;
		g.versionCode = g.versionName = "1.0";
		g.apkLink = apkLink;
		return g;
	}

	@Test
	public void detailsDownloadRefusedOffWifiThenInstallsAndOpens() {
		GameDetailsActivity a = GameDetailsTest.open("3", "深海探险队");
		TextView btn = a.findViewById(R.id.btn_down);
		TextView topBtn = a.findViewById(R.id.game_details_top_btn);
		// The expected file sits under ROOTDATAPATH/app and is named from the title and the
		// version the details screen shows for game 3.
		File apk = new File(KKGameBox.ROOTDATAPATH, "app/KK_深海探险队1.0.5.apk");
		network(MOBILE);
		btn.performClick();
		assertEquals("当前设置为仅在WIFI网络下载游戏", GameDetailsTest.toast());
		network(WIFI);
		btn.performClick();
		waitFor(() -> btn.getText().toString().equals("安装"));
		assertEquals("安装", topBtn.getText().toString());
		ProgressBar pg = a.findViewById(R.id.pg_down);
		// When the download is done, the progress bar is full and its maximum equals the file's
		// length in bytes.
		assertTrue(pg.getMax() > 0 && pg.getProgress() == pg.getMax() && pg.getMax() == apk.length());
		// A finished download starts the install intent by itself, a VIEW of the file with the APK
		// MIME type, and clicking the button starts the same install again.
		Intent autoInstall = nextAppIntent();
		assertEquals(Intent.ACTION_VIEW, autoInstall.getAction());
		assertEquals("application/vnd.android.package-archive", autoInstall.getType());
		assertEquals(Uri.fromFile(apk), autoInstall.getData());
		btn.performClick();
		assertEquals(Uri.fromFile(apk), nextAppIntent().getData());
		// After the package is installed and PACKAGE_ADDED is broadcast, the button switches to
		// open and starts the game's own package.
		install("com.example.game.deepsea", "深海探险队");
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game.deepsea");
		assertEquals("打开", btn.getText().toString());
		btn.performClick();
		assertEquals("com.example.game.deepsea", nextAppIntent().getComponent().getPackageName());
	}

	static TextView button(ListView list, int row) {
		// The action label of the shown row at that position in the ListView, which is also the
		// view a test clicks.
		return list.getChildAt(row).findViewById(R.id.d_i_bt_text);
	}

	static void confirm() {
		// Clicks the agree button of the newest dialog, then idles so what the click posts runs
		// before the next check.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_agreen_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A server that answers with the first bytes of a big file and then stalls, like a slow network. */
	static class Stalling extends Thread implements AutoCloseable {
		/**
		 * Port 0 lets the system choose a free port, which url() reads back.
		 */
		final ServerSocket server = new ServerSocket(0);
		/**
		 * A copy-on-write list, because run adds sockets on the server thread while close walks
		 * the list on the test thread.
		 */
		final List<Socket> clients = new CopyOnWriteArrayList<>();

		Stalling() throws IOException {
			// The thread starts as the object is built, so the server is accepting before url() is
			// handed to a download.
			start();
		}

		String url() {
			return "http://127.0.0.1:" + server.getLocalPort() + "/slow.apk";
		}

		@Override
		public void run() {
			// Each connection gets headers that promise 100000 bytes, then only the three bytes
			// "APK", and the socket stays open. The loop only ends when close shuts the server
			// socket and accept throws.
			try {
				while (true) {
					Socket c = server.accept();
					clients.add(c);
					c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nAPK".getBytes());
					c.getOutputStream().flush();
				}
			} catch (IOException closed) {
			}
		}

		@Override
		public void close() throws IOException {
			// The server socket is closed first so that no new client is added during the loop,
			// and then every accepted socket is closed.
			server.close();
			for (Socket c : clients) {
				c.close();
			}
		}
	}

	@Test
	public void taskTabPausesResumesCancelsAndDeletes() throws Exception {
		network(WIFI);
		try (Stalling slow = new Stalling()) {
			DownloadManager dm = KKGameBox.getInstance_2().downloadManager;
			dm.ItemDownload(game(4, "方块英雄", "com.example.game.blockhero",
					DownloadRulesTest.apk(4)));
			dm.ItemDownload(game(90, "慢游戏", "com.example.slow", slow.url()));
			File apk = new File(dm.getDownloadInfo(0).localfile);
			// The local files exist once both downloads have begun writing, before the manager
			// screen is opened.
			waitFor(() -> apk.exists() && new File(dm.getDownloadInfo(1).localfile).exists());
			DownLoadManagerActivity m = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
			ListView list = m.findViewById(R.id.download_listView);
			// Row 0 has finished and shows install. Row 1 is still held by Stalling and shows
			// pause, and it toggles between pause and continue below.
			waitFor(() -> list.getChildCount() == 2 && button(list, 0).getText().toString().equals("安装")
					&& button(list, 1).getText().toString().equals("暂停"));
			button(list, 1).performClick();
			waitFor(() -> button(list, 1).getText().toString().equals("继续"));
			button(list, 1).performClick();
			waitFor(() -> button(list, 1).getText().toString().equals("暂停"));
			// The test clicks the row itself before using the cancel, detail and delete buttons
			// inside it.
			list.performItemClick(list.getChildAt(1), 1, 0);
			list.getChildAt(1).findViewById(R.id.down_cancel).performClick();
			confirm();
			// After cancel is confirmed only the finished task is left.
			assertEquals(1, list.getAdapter().getCount());
			list.performItemClick(list.getChildAt(0), 0, 0);
			list.getChildAt(0).findViewById(R.id.down_detail).performClick();
			Intent details = shadowOf(m).getNextStartedActivity();
			assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
			// The details button opens GameDetailsActivity with the task's id as the "gameID"
			// string extra.
			assertEquals("4", details.getStringExtra("gameID"));
			list.getChildAt(0).findViewById(R.id.down_delete).performClick();
			confirm();
			// Confirmed delete removes the APK file and the task, and the empty view is then
			// shown.
			assertFalse(apk.exists());
			assertEquals(0, dm.getDownloadInfoListCount());
			assertTrue(m.findViewById(R.id.empty).isShown());
		}
	}

	@Test
	public void taskWithoutVersionNameIsDeleted() {
		network(WIFI);
		DownloadManager dm = KKGameBox.getInstance_2().downloadManager;
		GameBean g = game(4, "方块英雄", "com.example.game.blockhero", DownloadRulesTest.apk(4));
		// A finished task whose versionName is empty is still removed by the delete action.
		g.versionName = "";
		dm.ItemDownload(g);
		DownLoadManagerActivity m = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
		ListView list = m.findViewById(R.id.download_listView);
		waitFor(() -> list.getChildCount() == 1 && button(list, 0).getText().toString().equals("安装"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.getChildAt(0).findViewById(R.id.down_delete).performClick();
		confirm();
		assertEquals(0, dm.getDownloadInfoListCount());
		assertTrue(m.findViewById(R.id.empty).isShown());
	}

	@Test
	public void installedTabListsInstalledGamesToOpenOrUninstall() {
		install("com.example.game.starfall", "星落远征");
		install("com.example.game.pixelfarm", "像素农场");
		// The list holds three packages, but deepsea was never installed, so the tab lists only
		// the two installed games, in list order.
		KKGameBox.getInstance_2().allPackageNameList.add("com.example.game.starfall");
		KKGameBox.getInstance_2().allPackageNameList.add("com.example.game.deepsea");
		KKGameBox.getInstance_2().allPackageNameList.add("com.example.game.pixelfarm");
		DownLoadManagerActivity m = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
		m.findViewById(R.id.down_viewpage_manager_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = m.findViewById(R.id.down_manager_content_list);
		assertEquals("星落远征\n像素农场\n", titles(list));
		// Uninstalling row 1 starts ACTION_DELETE for "package:com.example.game.pixelfarm".
		list.getChildAt(1).findViewById(R.id.down_ma_center_right_uninstall_btn).performClick();
		Intent uninstall = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.game.pixelfarm", uninstall.getDataString());
		// Clicking row 0 opens a dialog whose open button launches starfall.
		list.getChildAt(0).findViewById(R.id.down_item_ly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.down_manager_powin_open_btn).performClick();
		assertEquals("com.example.game.starfall", nextAppIntent().getComponent().getPackageName());
		// Once starfall is removed and PACKAGE_REMOVED is broadcast, the list drops it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.game.starfall");
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game.starfall");
		assertEquals("像素农场\n", titles(list));
	}

	static String titles(ListView list) {
		// Joins the titles of the rows currently laid out in the list, one per line and in order,
		// so an empty list gives "".
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(((TextView) list.getChildAt(i).findViewById(R.id.down_item_center_top_tv)).getText()).append('\n');
		}
		return out.toString();
	}
}
