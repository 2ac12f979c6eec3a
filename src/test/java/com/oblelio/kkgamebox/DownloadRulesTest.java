/*
 * Checks the rules DownloadManager applies to a new download and the state it keeps for a task. A
 * download is refused with no card, with no network, with an empty link, or when the game is
 * already queued. A finished task is read back by a new manager and loaded again when its file is
 * gone, and the box's own package is offered as an update only for a newer version. Every test
 * starts from GameDetailsTest.freshDevice on Wi-Fi, and the APKs come from the content server
 * whose base URL AppTest stores in "kkgamebox.url".
 */
package com.oblelio.kkgamebox;

import static com.oblelio.kkgamebox.DownloadTest.button;
import static com.oblelio.kkgamebox.DownloadTest.game;
import static com.oblelio.kkgamebox.DownloadTest.nextAppIntent;
import static com.oblelio.kkgamebox.GameDetailsTest.OFFLINE;
import static com.oblelio.kkgamebox.GameDetailsTest.WIFI;
import static com.oblelio.kkgamebox.GameDetailsTest.network;
import static com.oblelio.kkgamebox.GameDetailsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler.State;
import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.download.GameBean;
import com.oblelio.kkgamebox.ui.activity.DownLoadManagerActivity;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The checks and the stored state under the download jobs. */
public class DownloadRulesTest extends AppTest {

	static String apk(int id) {
		return System.getProperty("kkgamebox.url") + "apk/" + id + ".apk";
	}

	@Before
	public void setUp() {
		GameDetailsTest.freshDevice();
		network(WIFI);
	}

	@Test
	public void downloadsRefusedWithoutCardLinkOrNetworkAndNotTwice() {
		DownloadManager dm = KKGameBox.getInstance_2().downloadManager;
		GameDetailsActivity a = GameDetailsTest.open("2", "像素农场");
		TextView btn = a.findViewById(R.id.btn_down);
		// With the card removed, the details button and a direct ItemDownload call toast two
		// different texts, so each path is checked on its own.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		btn.performClick();
		assertEquals("sd卡不可用", toast());
		dm.ItemDownload(game(4, "方块英雄", "com.example.game.blockhero", apk(4)));
		assertEquals("sdk不可用", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Offline, the click adds no task, which the count of 0 shows.
		network(OFFLINE);
		btn.performClick();
		assertEquals(0, dm.getDownloadInfoListCount());
		network(WIFI);
		// An empty APK link is refused with its own toast before the duplicate check is reached.
		dm.ItemDownload(game(4, "方块英雄", "com.example.game.blockhero", ""));
		assertEquals("该游戏暂不支持下载！", toast());
		dm.ItemDownload(game(4, "方块英雄", "com.example.game.blockhero", apk(4)));
		// The second, identical request is refused as already listed, so only one task exists.
		dm.ItemDownload(game(4, "方块英雄", "com.example.game.blockhero", apk(4)));
		assertEquals("该游戏已经在下载列表里面了", toast());
		assertEquals(1, dm.getDownloadInfoListCount());
		// The details screen is showing game 2, and the task belongs to game 4, so its button
		// keeps its download label.
		assertEquals("下载", btn.getText().toString());
	}

	@Test
	public void tasksOutliveARestartAndAMissingFileMustBeLoadedAgain() {
		DownloadManager dm = KKGameBox.getInstance_2().downloadManager;
		dm.ItemDownload(game(4, "方块英雄", "com.example.game.blockhero", apk(4)));
		File apk = new File(dm.getDownloadInfo(0).localfile);
		waitFor(() -> dm.getDownloadInfo(0).httpState == State.SUCCESS);
		long size = apk.length();
		// A second manager built on the same app must find the finished task with its state and
		// size, as after a restart. It is placed on the app so the manager screen shows it.
		DownloadManager restarted = new DownloadManager(KKGameBox.getInstance_2());
		KKGameBox.getInstance_2().downloadManager = restarted;
		assertEquals(1, restarted.getDownloadInfoListCount());
		assertEquals(State.SUCCESS, restarted.getDownloadInfo(0).httpState);
		assertEquals(size, restarted.getDownloadInfo(0).fileSize);
		// Once the file is deleted, the finished row shows the continue label, and clicking it
		// loads the file again until the install label returns, at its earlier size.
		assertTrue(apk.delete());
		DownLoadManagerActivity m = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
		ListView list = m.findViewById(R.id.download_listView);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("继续", button(list, 0).getText().toString());
		button(list, 0).performClick();
		waitFor(() -> button(list, 0).getText().toString().equals("安装"));
		assertEquals(size, apk.length());
	}

	@Test
	public void ownUpdateIsOfferedOnlyForANewerVersion() {
		DownloadManager dm = KKGameBox.getInstance_2().downloadManager;
		// Both beans use the box's own package. The one with versionCode "2" is shown as an
		// update, while versionCode "1" with versionName "1.0.0" is shown as open.
		GameBean newer = game(1001, "KK游戏盒子", "com.oblelio.kkgamebox", apk(4));
		newer.versionCode = "2";
		dm.ItemDownload(newer);
		GameBean same = game(1002, "KK游戏盒子", "com.oblelio.kkgamebox",
				apk(5));
		same.versionCode = "1";
		same.versionName = "1.0.0";
		dm.ItemDownload(same);
		DownLoadManagerActivity m = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
		ListView list = m.findViewById(R.id.download_listView);
		waitFor(() -> list.getChildCount() == 2 && button(list, 0).getText().toString().equals("更新")
				&& button(list, 1).getText().toString().equals("打开"));
		// Earlier started activities are cleared, so nextAppIntent returns the one started by the
		// update click: an install of row 0's local file.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		button(list, 0).performClick();
		assertEquals(Uri.fromFile(new File(dm.getDownloadInfo(0).localfile)), nextAppIntent().getData());
	}
}
