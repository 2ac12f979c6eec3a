/*
 * Drives the Me tab's feedback, settings and about screens under Robolectric and checks what each
 * tap leaves behind: toasts, started or broadcast intents, stored preferences, files and badge
 * views. Each test reaches its screen either through a freshly built home screen, following the
 * intent the Me-tab row starts, or by building the activity directly with a hand-made intent. The
 * tests simulate login by writing a uid into the "user_login_info" preferences, and simulate loss
 * of network by replacing the connectivity shadow's active network. Static app flags are reset
 * before every test because they outlive the activities.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.oblelio.kkgamebox.ui.activity.AboutUsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.SettingActivity;
import com.oblelio.kkgamebox.ui.activity.UserFeedbackActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's feedback, settings, and about and sharing. */
public class SettingsTest extends AppTest {

	/**
	 * The whole text both share buttons must place in the send intent; it is compared exactly, so
	 * any change to the app's share wording has to be copied here.
	 */
	private static final String SENT_SHARE = "推荐一个好玩的游戏盒子，下载地址：http://m.gamebox.example/download.php";

	/**
	 * The Robolectric application, used for system services, preferences, files and recorded
	 * broadcasts.
	 */
	private Application app;
	/**
	 * The login store the screens read the uid from; tests write "uid" here to act as a logged-in
	 * user, and read it back to see whether the app cleared it.
	 */
	private SharedPreferences user;

	/**
	 * Runs before each test so the shared fields and static flags are set before any activity is
	 * built.
	 */
	@Before
	public void quietStart() {
		app = RuntimeEnvironment.getApplication();
		// Mode 0 is MODE_PRIVATE; the file name matches the one SharePreferenceUtil opens in the
		// user tests, so both read and write the same store.
		user = app.getSharedPreferences("user_login_info", 0);
		// These KKGameBox fields are static, so without this reset a value set by one test would
		// still be there in the next; USER_STATE 0 is the value the logout test expects for a
		// logged-out user.
		KKGameBox.UpdataType = 1;
		KKGameBox.isStartTiming = false;
		KKGameBox.USER_STATE = 0;
	}

	/** Taps a Me-tab row of a fresh home screen and opens the screen it leads to. */
	private <T extends Activity> T fromMeTab(int row, Class<T> screen) {
		// setup() takes the home screen through create, start, resume and visible, so its Me-tab
		// rows exist and respond to clicks.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(row).performClick();
		// Takes the intent the click started from the shadow; if the row started nothing it is
		// null and the next line fails with an exception.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The target is built with the started intent itself, so any extras the home screen put on
		// it reach the new screen.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * True installs a connected mobile network; false sets no active network, which is what the
	 * app's connectivity check sees when the device is offline.
	 */
	private void online(boolean on) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Unwraps a share: the started intent must be a chooser, and its EXTRA_INTENT must be an
	 * ACTION_SEND whose EXTRA_TEXT is returned; a bare send intent fails the first assertion.
	 */
	private static String sharedText(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Happy path: a logged-in user types feedback, sends it, and the screen closes with a
	 * thank-you toast.
	 */
	@Test
	public void feedbackFromTheMeTabIsSentAndClosesTheScreen() {
		user.edit().putString("uid", "1").putString("uname", "player01").commit();
		UserFeedbackActivity feedback = fromMeTab(R.id.user_head_feedback_item_ly, UserFeedbackActivity.class);
		String texts = visibleTexts(feedback.getWindow().getDecorView());
		assertTrue(texts, texts.contains("意见反馈") && texts.contains("输入你的反馈意见"));
		// The screen has two send buttons; the first is hidden, so the test sends through the
		// second.
		assertEquals(View.GONE, feedback.findViewById(R.id.TOP_RIGHT_SENDBUTTON).getVisibility());
		((EditText) feedback.findViewById(R.id.user_feedback_content_et)).setText("希望多出些新游戏");
		feedback.findViewById(R.id.TOP_RIGHT_SENDBUTTON2).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The checks run in a fixed order on one screen: login first, then empty text, then network,
	 * then the server's answer; each step fixes only the previous failure so the next check is
	 * reached.
	 */
	@Test
	public void feedbackChecksLoginTextNetworkAndTheServersUser() {
		Intent ask = new Intent(app, UserFeedbackActivity.class).putExtra("title", "意见反馈").putExtra("feedback", "1");
		UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class, ask).setup().get();
		View send = feedback.findViewById(R.id.TOP_RIGHT_SENDBUTTON2);
		// No uid is stored yet, so sending fails on the login check and opens the login screen.
		send.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());

		user.edit().putString("uid", "1").commit();
		((EditText) feedback.findViewById(R.id.user_feedback_content_et)).setText("   ");
		send.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.user_feedback_content_et)).setText("加载有点慢");
		// Text and login now pass, so only the network check can fail.
		online(false);
		send.performClick();
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

		online(true);
		// With the network back, the server's answer for this uid makes the app reset the stored
		// uid to an empty string, open login, and leave the feedback screen open, unlike the
		// success path.
		user.edit().putString("uid", "4040").commit();
		send.performClick();
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", user.getString("uid", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
		assertFalse(feedback.isFinishing());
	}

	/**
	 * Covers the push badge, the four switches, the launcher shortcut and cache clearing, all on
	 * one settings screen.
	 */
	@Test
	public void settingsSwitchTheirSettingsMakeAShortcutAndClearTheCache() {
		// A received-notification broadcast aimed at this package, carrying a message id, a title
		// and a JSON extra, as the push library would send it.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MSG_ID, "s1").putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新版本")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"flag\":\"1\",\"flag_set\":\"http://m.gamebox.example/\"}");
		// Sent before the settings screen opens, so the Me tab's message badge already counts one
		// message when the test reads it.
		app.sendBroadcast(push);
		SettingActivity settings = fromMeTab(R.id.user_head_setting_item_ly, SettingActivity.class);
		// The badge is reached through the static mainHost rather than through the settings
		// screen.
		TextView badge = KKGameBoxConstant.mainHost.findViewById(R.id.user_head_message_number_tv);
		assertEquals("1", badge.getText().toString());

		SharedPreferences setting = app.getSharedPreferences("setting_info", 0);
		// Parallel arrays: index i pairs a row, the checkbox it toggles and the preference key it
		// stores.
		int[] rows = {R.id.setting_push_message_item, R.id.setting_updata_item, R.id.setting_wifi_download_item,
				R.id.setting_isinstall_item};
		int[] boxes = {R.id.setting_push_message_checkbox, R.id.setting_updata_checkbox,
				R.id.setting_wifi_download_checkbox, R.id.setting_isinstall_checkbox};
		String[] keys = {"pushmsg", "updatamsg", "wifi", "install"};
		// Each switch starts checked, and a tap on its row, not its box, must store false under
		// its key; the default of true in getBoolean means a key that was never written fails the
		// check.
		for (int i = 0; i < rows.length; i++) {
			assertTrue(((CheckBox) settings.findViewById(boxes[i])).isChecked());
			settings.findViewById(rows[i]).performClick();
			assertFalse(keys[i], setting.getBoolean(keys[i], true));
		}

		settings.findViewById(R.id.setting_lauch_item).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Takes the last broadcast, so it must be the one the shortcut row just sent.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("KK游戏盒子", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		File inbox = new File(app.getFilesDir(), "cache_MESSAGECOLLECTION.data");
		// The test relies on this message file existing before the cache is cleared.
		assertTrue(inbox.exists());
		settings.findViewById(R.id.settings_delcache_item).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("是否删除应用缓存文件"));
		confirm.findViewById(R.id.custom_dialog_agreen_btn).performClick();
		// Runs the work that the confirm button posted to the main looper, so the file deletion
		// and badge update have happened before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(inbox.exists());
		// Clearing the cache also hides the message badge.
		assertEquals(View.GONE, badge.getVisibility());
	}

	/**
	 * Saved settings are shown, cancelling keeps cached files, and the login row's label follows
	 * the login result.
	 */
	@Test
	public void settingsShowWhatWasSavedKeepTheCacheOnCancelAndTheLoginRowFollowsTheLogin() throws Exception {
		// Only two keys are written; push and Wi-Fi stay absent and are expected to show as
		// checked, so a missing key reads as on.
		app.getSharedPreferences("setting_info", 0).edit().putBoolean("updatamsg", false).putBoolean("install", false).commit();
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_push_message_checkbox)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.setting_updata_checkbox)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_wifi_download_checkbox)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.setting_isinstall_checkbox)).isChecked());

		// A file of the test's own in the cache directory, used to see whether cancelling deletes
		// anything.
		File cached = new File(app.getCacheDir(), "kept.data");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.settings_delcache_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_canale_btn).performClick();
		assertTrue(cached.exists());

		TextView label = settings.findViewById(R.id.setting_loginstate_item_tv);
		assertEquals("登录", label.getText().toString());
		settings.findViewById(R.id.setting_loginstate_item).performClick();
		// Logged out, the login row starts login for a result with request code 300.
		ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(300, login.requestCode);
		// Hands back the result a successful login returns, so the label changes without a real
		// sign-in.
		shadowOf(settings).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("logincallback", "1"));
		assertEquals("退出当前账号", label.getText().toString());
	}

	/**
	 * The about screen shows the version, and both the about screen's share button and the home
	 * screen's share button send the same text.
	 */
	@Test
	public void aboutShowsTheVersionAndBothShareButtonsSendTheDownloadLink() {
		AboutUsActivity about = fromMeTab(R.id.user_head_aboutus_item_ly, AboutUsActivity.class);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_us_version_tv)).getText().toString());
		about.findViewById(R.id.TOP_RIGHT_SHAREBUTTON).performClick();
		assertEquals(SENT_SHARE, sharedText(shadowOf(about).getNextStartedActivity()));

		// A second, separate home screen, because the share button lives on its game-select tab
		// rather than in the about screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.game_select_bottom_share_btn).performClick();
		assertEquals(SENT_SHARE, sharedText(shadowOf(home).getNextStartedActivity()));
	}
}
