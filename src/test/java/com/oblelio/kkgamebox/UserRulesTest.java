/*
 * Checks the error paths and edge rules under the user features: login input and network checks,
 * the web page bridge, Me-tab rows while logged out, cancelled logout, favourites for an unknown
 * user, and the installed-games list. Tests create real accounts on the content server with the
 * shared helpers, then drive screens with the UserTest helpers and switch the network with
 * NewsRulesTest.offline. Whenever a test takes the network down, it brings it back before it ends.
 */
package com.oblelio.kkgamebox;

import static com.oblelio.kkgamebox.NewsRulesTest.offline;
import static com.oblelio.kkgamebox.NewsTest.*;
import static com.oblelio.kkgamebox.UserTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.SettingActivity;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.UserGameActivity;
import com.oblelio.kkgamebox.ui.activity.UserInfoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths beneath the user jobs. */
public class UserRulesTest extends AppTest {

	/**
	 * Login refuses an empty password, a wrong password and a missing network; the keyboard's Go
	 * action then logs in like the button.
	 */
	@Test
	public void loginRefusesEmptyFieldsWrongPasswordsAndNoNetworkAndImeGoLogsIn() throws Exception {
		String name = freshName();
		String uid = register(name, "pw");
		LoginActivity login = open(LoginActivity.class, new Intent());
		// An empty password is caught locally, so the toast is checked at once without waiting.
		logIn(login, name, "");
		assertEquals("内容不能为空", toast());
		logIn(login, name, "wrong");
		// A wrong password is only known from the server's reply, so the test waits for its toast.
		waitFor(() -> "用户名或密码错误".equals(toast()));
		offline(true);
		logIn(login, name, "pw");
		assertEquals("网络未连接，请检查网络设置", toast());
		assertFalse(login.isFinishing());
		// The offline attempt must store nothing: the user id is still empty.
		assertEquals("", prefs().getUserID());

		// Back online, the Go action on the password field sends the same login as the button.
		offline(false);
		((EditText) login.findViewById(R.id.login_et_password)).onEditorAction(EditorInfo.IME_ACTION_GO);
		offline(true); // gone before the answer: no sign-in can be sent, and the screen still closes
		waitFor(login::isFinishing);
		// The stored uid is the one the server gave when the account was registered.
		assertEquals(uid, prefs().getUserID());
		// The network is restored so later code in this run is not left offline.
		offline(false);
	}

	/**
	 * The lost-password link opens the about page; the page's download listener and its script
	 * bridge are then driven by hand.
	 */
	@Test
	public void forgottenPasswordShowsTheAboutPageAndTheBridgeOpensLoginDownloadsAndGoesBack() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_lostpass_tv).performClick();
		UserDealWebViewActivity page = open(UserDealWebViewActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals(page.getString(R.string.aboutus_web_url), shadowOf(web(page)).getLastLoadedUrl());

		// The test server's web base comes from a system property; the apk path is only used as a
		// download address.
		String apk = System.getProperty("kkgamebox.web") + "apk/1.apk";
		// A download from the page becomes an ACTION_VIEW intent for the same address, handed to
		// another app.
		shadowOf(web(page)).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(apk), view.getData());

		// The bridge's "login" call opens the login screen and finishes both the web page and the
		// login screen that opened it.
		js(web(page), "login");
		assertOpens(LoginActivity.class, shadowOf(page).getNextStartedActivity());
		assertTrue(page.isFinishing() && login.isFinishing());

		// A second page, opened directly, checks that the bridge's "back" call closes it.
		UserDealWebViewActivity other = open(UserDealWebViewActivity.class, new Intent().putExtra("GoUrl", apk));
		js(web(other), "back");
		assertTrue(other.isFinishing());
	}

	/**
	 * Logged out, the favourites and gift rows open login instead of their lists, and the settings
	 * login row asks for login; logged in, the logout dialog can be cancelled.
	 */
	@Test
	public void meTabItemsAskALoggedOutUserToLogInAndLogoutCanBeCancelled() throws Exception {
		HomeActivity home = home();
		assertOpens(LoginActivity.class, tapMe(home, R.id.user_head_love_item_ly));
		assertOpens(LoginActivity.class, tapMe(home, R.id.user_head_gift_item_ly));
		SettingActivity settings = open(SettingActivity.class, tapMe(home, R.id.user_head_setting_item_ly));
		settings.findViewById(R.id.setting_loginstate_item).performClick();
		// Request code 300 is the one the settings screen's login result is matched against.
		assertEquals(300, shadowOf(settings).getNextStartedActivityForResult().requestCode);

		String name = freshName();
		String uid = register(name, "pw");
		loggedIn(name, "pw", uid);
		// The same settings screen, opened while logged out, now shows the logout dialog, so the
		// row reads the login state at tap time, not at creation.
		settings.findViewById(R.id.setting_loginstate_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_canale_btn).performClick();
		// Cancelling keeps both the stored uid and the static login state of 1.
		assertEquals(uid, prefs().getUserID());
		assertEquals(1, KKGameBox.USER_STATE);
	}

	/**
	 * An unknown user gets the empty-list layout and a re-login toast; a real user's favourites
	 * reload when the screen comes back into view.
	 */
	@Test
	public void favouritesShowNothingForAnUnknownUserAndReloadOnReturn() throws Exception {
		// A uid the server does not know, stored as if logged in.
		loggedIn("ghost", "x", "999999");
		Intent favs = new Intent().putExtra("title", "我的收藏").putExtra("action", "get_game_fav");
		UserInfoListActivity none = open(UserInfoListActivity.class, favs);
		waitFor(() -> none.findViewById(R.id.user_list_nothing_ly).getVisibility() == View.VISIBLE);
		assertEquals("请重新登录", toast());

		String name = freshName();
		String uid = register(name, "pw");
		// Favourites are added through the server API directly, before the screen loads.
		api("act=add_game_fav&game_id=7&user_id=" + uid);
		api("act=add_game_fav&game_id=8&user_id=" + uid);
		loggedIn(name, "pw", uid);
		ActivityController<UserInfoListActivity> c = Robolectric.buildActivity(UserInfoListActivity.class, favs).setup();
		View screen = c.get().getWindow().getDecorView();
		waitFor(() -> visibleTexts(screen).contains("魔法学院"));
		api("act=delete_game_fav&game_id=8&user_id=" + uid);
		// Takes the same activity through a full stop and restart, as when the user leaves and
		// returns; the list must be fetched again, because game 8 was deleted while it was
		// stopped.
		c.pause().stop().restart().start().resume();
		waitFor(() -> ((ListView) c.get().findViewById(R.id.user_lovelist_content_list)).getAdapter().getCount() == 1);
		assertTrue(visibleTexts(screen).contains("月影忍者") && !visibleTexts(screen).contains("魔法学院"));
	}

	/**
	 * The installed-games screen shows its empty layout until a catalogue package is installed and
	 * announced.
	 */
	@Test
	public void myGamesShowNothingUntilACatalogueGameIsInstalled() {
		HomeActivity home = home();
		// The list of catalogue package names is loaded through the home screen, so the test waits
		// for it before opening the games screen.
		waitFor(() -> KKGameBox.getInstance_2().allPackageNameList.size() >= 12);
		UserGameActivity games = open(UserGameActivity.class, new Intent());
		assertEquals(View.VISIBLE, games.findViewById(R.id.user_game_content_nothing_ly).getVisibility());

		DownloadTest.install("com.example.game.deepsea", "深海探险队");
		// Installing in the package manager shadow alone does not tell the screen; the
		// package-added broadcast is what makes it refresh.
		games.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game.deepsea")));
		waitFor(() -> games.findViewById(R.id.user_game_content_list).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, games.findViewById(R.id.user_game_content_nothing_ly).getVisibility());
		assertTrue(visibleTexts(games.findViewById(R.id.user_game_content_list)).contains("深海探险队"));
	}
}
