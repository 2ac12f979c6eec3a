/*
 * Sends JPush broadcasts the way the push service does and checks what the app's receiver does
 * with them. Received notifications are kept in the inbox with a badge on Home. Opened ones start
 * a page, a game, Home, an update dialog or a download dialog, chosen by the extra's flag. WEB and
 * GAME are templates for flags 1 and 2, while flags 3 and 4 are written inline with nested
 * flag_set objects. Each push idles the main looper, so the receiver has run before any assertion.
 */
package com.oblelio.kkgamebox;

import static com.lidroid.xutils.http.HttpHandler.State.SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.oblelio.kkgamebox.download.DownloadInfo;
import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.UserMessageActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The push inbox and acting on pushes, sent as the push service sends them. */
public class PushTest extends AppTest {

	/**
	 * Flag 1 carries a web page URL in flag_set.
	 */
	private static final String WEB = "{\"flag\":\"1\",\"flag_set\":\"%s\"}";
	/**
	 * Flag 2 carries a game's package name in flag_set.
	 */
	private static final String GAME = "{\"flag\":\"2\",\"flag_set\":\"%s\"}";

	private Application app;
	private String page;

	@Before
	public void quietStart() {
		app = RuntimeEnvironment.getApplication();
		page = System.getProperty("kkgamebox.web") + "details.php?type=1&info_id=3";
		// Both are static fields on KKGameBox, so each test sets them afresh.
		KKGameBox.UpdataType = 1;
		KKGameBox.isStartTiming = false;
	}

	/** A broadcast as the push service sends it; the manifest's receiver takes it. */
	private void push(String action, String id, String title, String extra) {
		// The category is the app's package, so the manifest receiver's filter matches the
		// broadcast.
		Intent intent = new Intent(action).addCategory(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, id);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_ALERT, title + "，点击查看");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(intent);
		// Runs the posted receiver work now, so callers can check its effects at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static int count(String texts, String word) {
		// A limit of -1 keeps trailing empty pieces, so a match at the very end still counts. For
		// example, "a未读b未读" splits into three pieces, giving 2.
		return texts.split(word, -1).length - 1;
	}

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows are matched by their title text, and the clickable item layout inside the row
			// is returned.
			if (title.equals(((TextView) row.findViewById(R.id.user_message_item_title_tv)).getText().toString())) {
				return row.findViewById(R.id.user_message_item_ly);
			}
		}
		// A missing row fails the test with its title.
		throw new AssertionError("no row " + title);
	}

	@Test
	public void receivedPushesReachTheInboxAndAnOpenedOneShowsItsPage() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1", "活动开启", String.format(WEB, page));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m2", "新游上线", String.format(GAME, "com.example.game.petmatch"));
		TextView badge = home.findViewById(R.id.user_head_message_number_tv);
		// Two received pushes raise Home's badge to 2.
		assertEquals("2", badge.getText().toString());

		home.findViewById(R.id.user_head_message_item_ly).performClick();
		// The inbox is built from the intent Home started, so it gets the same extras.
		UserMessageActivity inbox = Robolectric.buildActivity(UserMessageActivity.class, next()).setup().get();
		View screen = inbox.getWindow().getDecorView();
		String texts = visibleTexts(screen);
		// The newer push, m2, is listed above m1.
		assertTrue(texts, texts.indexOf("新游上线") >= 0 && texts.indexOf("新游上线") < texts.indexOf("活动开启"));
		assertEquals(2, count(texts, "未读"));

		// Opening m1 starts the web page screen with its GoUrl and marks m1 as read, which drops
		// the unread count and the badge to 1.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m1", "活动开启", String.format(WEB, page));
		Intent web = next();
		assertEquals(UserDealWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("GoUrl"));
		waitFor(() -> count(visibleTexts(screen), "未读") == 1);
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void inboxRowsActOnTheirKindAndClearingEmptiesTheInbox() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UserMessageActivity inbox = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
		View screen = inbox.getWindow().getDecorView();
		View empty = inbox.findViewById(R.id.user_message_content_nothing_ly);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// With no messages, the clear menu button is not clickable.
		assertFalse(inbox.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON).isClickable());

		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1", "活动开启", String.format(WEB, page));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m2", "新游上线", String.format(GAME, "com.example.game.petmatch"));
		waitFor(() -> count(visibleTexts(screen), "未读") == 2);
		ListView list = inbox.findViewById(R.id.user_message_content_list);
		TextView badge = home.findViewById(R.id.user_head_message_number_tv);
		// Tab 2 is set first, so the switch to tab 0 can be seen.
		KKGameBoxConstant.mainHost.setCurrentTab(2);
		// A flag 2 row switches the main host to tab 0 and marks itself read.
		row(list, "新游上线").performClick();
		assertEquals(0, KKGameBoxConstant.mainHost.getCurrentTab());
		waitFor(() -> count(visibleTexts(screen), "未读") == 1 && "1".equals(badge.getText().toString()));
		// A flag 1 row starts its page with GoUrl.
		row(list, "活动开启").performClick();
		assertEquals(page, next().getStringExtra("GoUrl"));
		// At zero unread, the badge is hidden rather than showing 0.
		waitFor(() -> count(visibleTexts(screen), "未读") == 0 && badge.getVisibility() == View.GONE);
		// A game push kept in the inbox shows its picture dialog again; without a card it cannot download.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m3", "太空殖民地", "{\"flag\":\"4\",\"flag_set\":{\"game_id\":\"12\","
				+ "\"pic\":\"" + page + "\",\"install_url\":\"" + page + "\"}}");
		waitFor(() -> count(visibleTexts(screen), "未读") == 1);
		row(list, "太空殖民地").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.jpush_download_btn).performClick();
		assertEquals("sdk不可用", ShadowToast.getTextOfLatestToast());

		// Clearing goes through the menu popup, then a confirm dialog.
		inbox.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.message_clear_menu).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("要清除所有消息吗？"));
		confirm.findViewById(R.id.custom_dialog_agreen_btn).performClick();
		// The clear is applied on the main looper, so the looper is idled before the empty layout
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void openedGamePushRunsTheInstalledGameOrOpensHome() {
		ComponentName game = new ComponentName("com.example.game.petmatch", "com.example.game.petmatch.Main");
		// The game is registered with a launcher filter, so its launch intent resolves as an
		// installed app.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "g1", "萌宠消消乐", String.format(GAME, game.getPackageName()));
		// An installed package is launched at its main component.
		assertEquals(game, next().getComponent());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "g2", "机甲风暴", String.format(GAME, "com.example.game.mechstorm"));
		// An uninstalled package starts Home with CLEAR_TOP.
		Intent home = next();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// An extra that is not JSON starts nothing.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "g3", "坏消息", "不是JSON");
		assertNull(next());
	}

	@Test
	public void openedUpdateAndDownloadPushesShowTheirDialogsAndDownload() throws Exception {
		// Mounted storage and a Wi-Fi connection are set up so that downloads can run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A new DownloadManager is placed on the application, so the test can read the downloads
		// the dialogs start.
		DownloadManager downloads = new DownloadManager(app);
		KKGameBox.getInstance_2().downloadManager = downloads;
		String base = System.getProperty("kkgamebox.url");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

		// Home behind another app: the push starts Home again, which shows the update dialog.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "u1", "版本更新", "{\"flag\":\"3\",\"flag_set\":{\"id\":\"9\","
				+ "\"version\":\"2\",\"version_name\":\"1.1\",\"bak\":\"修复若干问题\",\"install_url\":\"" + base + "apk/box.apk\"}}");
		// newIntent hands the started intent to the existing Home controller.
		home.newIntent(next());
		Dialog update = ShadowDialog.getLatestDialog();
		String texts = visibleTexts(update.getWindow().getDecorView());
		assertTrue(texts, texts.contains("修复若干问题") && texts.contains("马上下载"));
		update.findViewById(R.id.custom_dialog_agreen_btn).performClick();
		// One download must reach SUCCESS, after which a VIEW intent follows.
		waitFor(() -> downloads.getDownloadInfoListCount() == 1 && downloads.getDownloadInfo(0).httpState == SUCCESS);
		assertEquals(Intent.ACTION_VIEW, next().getAction());

		// Home in front: the push reaches it by broadcast and shows the game's picture with a download button.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// With Home as the top task, the app treats Home as being in front.
		task.topActivity = new ComponentName(app, HomeActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "d1", "太空殖民地", "{\"flag\":\"4\",\"flag_set\":{\"game_id\":\"12\","
				+ "\"game_name\":\"太空殖民地\",\"game_package_name\":\"com.example.game.spacecolony\",\"version\":\"1.3\","
				+ "\"pic\":\"" + base + "img/b1.png\",\"install_url\":\"" + base + "apk/12.apk\"}}");
		// No activity starts in this case.
		assertNull(next());
		Dialog game = ShadowDialog.getLatestDialog();
		// A new dialog must appear, distinct from the update dialog.
		assertTrue(game != update && game.isShowing());
		game.findViewById(R.id.jpush_download_btn).performClick();

		// The second download is the game's, at index 1.
		waitFor(() -> downloads.getDownloadInfoListCount() == 2 && downloads.getDownloadInfo(1).httpState == SUCCESS);
		DownloadInfo box = downloads.getDownloadInfo(0), spacecolony = downloads.getDownloadInfo(1);
		// The update download is stored under gameId 9001, not the push's id of 9.
		assertEquals(9001, box.gameId);
		assertEquals(base + "apk/box.apk", box.downloadUrl);
		assertEquals(12, spacecolony.gameId);
		assertEquals(base + "apk/12.apk", spacecolony.downloadUrl);
	}

	@Test
	public void openedGamePushWithoutAPlainGameIdStillStartsHome() {
		// A flag 4 push with no game_id still starts Home.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "d2", "新游戏", "{\"flag\":\"4\",\"flag_set\":{\"game_name\":\"新游戏\"}}");
		assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void openedUpdatePushStartsHomeThatWasNotAliveWithItsDialog() {
		// With no Home alive, the push starts Home; the install_url is empty.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "u2", "版本更新", "{\"flag\":\"3\",\"flag_set\":{\"id\":\"9\","
				+ "\"version\":\"2\",\"version_name\":\"1.1\",\"bak\":\"推送的更新说明\",\"install_url\":\"\"}}");
		Intent start = next();
		assertEquals(HomeActivity.class.getName(), start.getComponent().getClassName());
		// Building Home from that intent shows the update dialog with the push's notes.
		Robolectric.buildActivity(HomeActivity.class, start).setup();
		String texts = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(texts, texts.contains("推送的更新说明") && texts.contains("马上下载"));
	}
}
