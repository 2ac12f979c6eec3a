/*
 * Covers the main user features through the Me tab: login, registration through the web page,
 * password change, the personal page, logout, favourites, claimed gift codes and launching
 * installed games. The static helpers here are also imported by the rules tests: they find the
 * Me-tab fragment, tap its rows and return the started intent, fill and submit the login form,
 * read the login store, call the web page's script bridge by reflection, and call the server API.
 * Accounts are created fresh on the content server for each test. Because the shadow WebView runs
 * no page script, the tests fetch page responses themselves and then call the bridge methods the
 * script would have called.
 */
package com.oblelio.kkgamebox;

import static com.oblelio.kkgamebox.NewsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelio.kkgamebox.net.utils.UsersKit;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.SettingActivity;
import com.oblelio.kkgamebox.ui.activity.UserDealWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.UserGameActivity;
import com.oblelio.kkgamebox.ui.activity.UserInfoListActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user jobs: login, register, password change, personal page, logout,
 * favourites, my gifts, my installed games. */
public class UserTest extends AppTest {

	/**
	 * The Me tab is the fragment with id userCenterFragment inside the home screen; its view holds
	 * the user rows.
	 */
	static View meTab(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.userCenterFragment).getView();
	}

	/** Taps a Me-tab item; the screen the app opens for it. */
	static Intent tapMe(HomeActivity home, int id) {
		meTab(home).findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Opens the same "user_login_info" store the app writes on login and logout, through the app's
	 * own helper, so tests read the values the app reads.
	 */
	static SharePreferenceUtil prefs() {
		return new SharePreferenceUtil(KKGameBox.getInstance_2(), "user_login_info");
	}

	/**
	 * Only fills the fields and clicks the button; it does not wait, so callers wait for the toast
	 * or the screen to finish.
	 */
	static void logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_et_account)).setText(name);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Calls the page's JS bridge as the page's script would. */
	static void js(WebView web, String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("onclicklistener");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		fail(method);
	}

	/**
	 * The web view inside the user web page screen.
	 */
	static WebView web(UserDealWebViewActivity page) {
		return page.findViewById(R.id.userdeal_webview);
	}

	/**
	 * Builds a request to the common API script under the server address from the kkgamebox.url
	 * property.
	 */
	static String api(String query) throws Exception {
		return fetch(System.getProperty("kkgamebox.url") + "get_common.php?" + query, null);
	}

	/**
	 * Checks that an intent targets the given activity class by its full name.
	 */
	static void assertOpens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Logging in from the Me tab stores the user, returns the callback flag, adds a sign-in point,
	 * and updates the tab.
	 */
	@Test
	public void loginFromTheMeTabStoresTheUserAndTheSignInBonus() throws Exception {
		String name = freshName();
		String uid = register(name, "pw32");
		HomeActivity home = home();
		assertTrue(visibleTexts(meTab(home)).contains("未登录"));
		Intent go = tapMe(home, R.id.user_head_item_left_im);
		assertOpens(LoginActivity.class, go);

		LoginActivity login = open(LoginActivity.class, go);
		logIn(login, name, "pw32");
		waitFor(login::isFinishing);
		// The result carries logincallback "1", the same flag the settings screen reacts to.
		assertEquals("1", shadowOf(login).getResultIntent().getStringExtra("logincallback"));
		assertEquals(uid, prefs().getUserID());
		// Experience "1" is the sign-in bonus stored for a first login.
		assertEquals("1", prefs().getUserExperience());
		// The stored password is 64 characters long, not the plain password that was typed.
		assertEquals(64, prefs().getUserPassword().length());
		waitFor(() -> visibleTexts(meTab(home)).contains(name));
		// The server's own record, asked through its second API address, shows the point as well.
		assertTrue(fetch(System.getProperty("kkgamebox.url.v2") + "get_common.php?act=login&username=" + name
				+ "&password=pw32", null).contains("\"points\":\"1\""));
	}

	/**
	 * Registration happens in a web page; the page's bridge call passes the new account back to
	 * the app, which signs it in.
	 */
	@Test
	public void registerPageHandsTheNewAccountToTheAppWhichSignsItIn() throws Exception {
		HomeActivity home = home();
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_register_tv).performClick();
		Intent go = shadowOf(login).getNextStartedActivity();
		assertEquals("用户注册", go.getStringExtra("Title"));
		UserDealWebViewActivity page = open(UserDealWebViewActivity.class, go);
		String url = shadowOf(web(page)).getLastLoadedUrl();
		assertEquals(go.getStringExtra("GoUrl"), url);
		// The page the view loaded contains the registration form's username field.
		assertTrue(fetch(url, null).contains("name=\"username\""));

		String name = freshName();
		// The test cannot submit the page's form, so it creates the account through the server and
		// then makes the bridge call the page would make.
		String uid = register(name, "pw33");
		js(web(page), "registerSuccsee", name, "pw33", uid);
		assertTrue(page.isFinishing() && login.isFinishing());
		assertEquals("注册成功", toast());
		assertEquals(uid, prefs().getUserID());
		// After registration the home screen is switched to tab index 2.
		assertEquals(2, KKGameBoxConstant.mainHost.getCurrentTab());
		waitFor(() -> "1".equals(prefs().getUserExperience()));
		waitFor(() -> visibleTexts(meTab(home)).contains(name));
	}

	/**
	 * A password change on the personal page logs the user out and reopens login with the name
	 * filled in.
	 */
	@Test
	public void personalPagePasswordChangeSendsTheUserBackToLogIn() throws Exception {
		String name = freshName();
		String uid = register(name, "old34");
		loggedIn(name, "old34", uid);
		HomeActivity home = home();
		UserDealWebViewActivity page = open(UserDealWebViewActivity.class, tapMe(home, R.id.user_head_item_left_im));
		// Posts the change form to the loaded page; the reply must contain the bridge call the
		// page would run next.
		String done = fetch(shadowOf(web(page)).getLastLoadedUrl(),
				"act=password&old_password=old34&new_password=new34&new_password2=new34");
		assertTrue(done, done.contains("onclicklistener.changePassword()"));

		js(web(page), "changePassword");
		// The bridge call clears the stored uid and password.
		assertEquals("", prefs().getUserID());
		assertEquals("", prefs().getUserPassword());
		waitFor(() -> visibleTexts(meTab(home)).contains("未登录"));
		Intent again = shadowOf(page).getNextStartedActivity();
		// The login screen is opened with the user name as an extra, and the next lines check that
		// it fills the account field.
		assertEquals(name, again.getStringExtra("UserName"));
		LoginActivity login = open(LoginActivity.class, again);
		assertEquals(name, ((EditText) login.findViewById(R.id.login_et_account)).getText().toString());
		logIn(login, name, "new34");
		waitFor(login::isFinishing);
		assertEquals(uid, prefs().getUserID());
	}

	/**
	 * The avatar of a logged-in user opens the personal page for that user's uid.
	 */
	@Test
	public void avatarOpensTheUsersPersonalPage() throws Exception {
		String name = freshName();
		String uid = register(name, "pw35");
		loggedIn(name, "pw35", uid);
		HomeActivity home = home();
		assertTrue(visibleTexts(meTab(home)).contains(name));
		Intent go = tapMe(home, R.id.user_head_item_left_im);
		// The page address is built from USERIOFO_URL with "1" and the uid.
		assertEquals(String.format(KKGameBoxConstant.USERIOFO_URL, "1", uid), go.getStringExtra("GoUrl"));

		UserDealWebViewActivity page = open(UserDealWebViewActivity.class, go);
		assertTrue(visibleTexts(page.getWindow().getDecorView()).contains("个人中心"));
		String url = shadowOf(web(page)).getLastLoadedUrl();
		assertEquals(go.getStringExtra("GoUrl"), url);
		assertTrue(fetch(url, null).contains("账号：" + name));
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowserNotInThePageWithTheBridge() {
		// A same-site address and an outside one, to see which the page keeps.
		String own = String.format(KKGameBoxConstant.USERIOFO_URL, "0", ""), other = "http://other.example/news.html";
		UserDealWebViewActivity page = open(UserDealWebViewActivity.class, new Intent().putExtra("GoUrl", own));
		// A link on the same site loads inside the page.
		shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), own + "&tab=1");
		assertEquals(own + "&tab=1", shadowOf(web(page)).getLastLoadedUrl());
		// An outside link is not loaded in the page, so the bridge is never exposed to it; it is
		// opened with a view intent instead.
		shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), other);
		assertEquals(own + "&tab=1", shadowOf(web(page)).getLastLoadedUrl());
		assertEquals(android.net.Uri.parse(other), shadowOf(page).getNextStartedActivity().getData());

		// Opening the screen with an outside address closes it at once and hands the address on.
		UserDealWebViewActivity sent = open(UserDealWebViewActivity.class, new Intent().putExtra("GoUrl", other));
		assertTrue(sent.isFinishing());
		assertEquals(android.net.Uri.parse(other), shadowOf(sent).getNextStartedActivity().getData());
	}

	/**
	 * Confirming logout in settings clears the id, the name and the experience, resets the static
	 * login state, and updates both the settings label and the Me tab.
	 */
	@Test
	public void logoutFromSettingsClearsTheUserEverywhere() throws Exception {
		String name = freshName();
		loggedIn(name, "pw36", register(name, "pw36"));
		HomeActivity home = home();
		// This opens settings from the Me tab's settings button, a different view from the
		// settings row.
		SettingActivity settings = open(SettingActivity.class, tapMe(home, R.id.user_head_setting_item_btn));
		TextView state = settings.findViewById(R.id.setting_loginstate_item_tv);
		assertEquals(settings.getString(R.string.setting_info_account_message), state.getText().toString());

		settings.findViewById(R.id.setting_loginstate_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_agreen_btn).performClick();
		assertEquals("", prefs().getUserID());
		assertEquals("", prefs().getUserName());
		assertEquals("0", prefs().getUserExperience());
		assertEquals(0, KKGameBox.USER_STATE);
		assertEquals("登录", state.getText().toString());
		waitFor(() -> visibleTexts(meTab(home)).contains("未登录"));
	}

	/**
	 * Favourites added through the API appear in the list, and tapping a row opens that game's
	 * details.
	 */
	@Test
	public void favouritesListsTheUsersGamesAndARowOpensItsDetails() throws Exception {
		String name = freshName();
		String uid = register(name, "pw37");
		api("act=add_game_fav&game_id=5&user_id=" + uid);
		api("act=add_game_fav&game_id=6&user_id=" + uid);
		loggedIn(name, "pw37", uid);
		Intent go = tapMe(home(), R.id.user_head_love_item_ly);
		assertEquals("get_game_fav", go.getStringExtra("action"));

		UserInfoListActivity list = open(UserInfoListActivity.class, go);
		View screen = list.getWindow().getDecorView();
		waitFor(() -> visibleTexts(screen).contains("疾风赛车") && visibleTexts(screen).contains("谋略三国"));
		assertTrue(visibleTexts(screen).contains("我的收藏"));
		tap(screen, "谋略三国");
		Intent details = shadowOf(list).getNextStartedActivity();
		assertOpens(GameDetailsActivity.class, details);
		// The details screen gets the game's id as the string extra gameID.
		assertEquals("6", details.getStringExtra("gameID"));
	}

	/**
	 * Gift codes claimed for the user are listed, and a row's copy button puts its code on the
	 * clipboard.
	 */
	@Test
	public void myGiftsListClaimedCodesAndCopyOne() throws Exception {
		String name = freshName();
		String uid = register(name, "pw38");
		loggedIn(name, "pw38", uid);
		HomeActivity home = home();
		String code6 = claim(home, uid, "6", "9");
		String code8 = claim(home, uid, "8", "5");

		Intent go = tapMe(home, R.id.user_head_gift_item_ly);
		UserInfoListActivity list = open(UserInfoListActivity.class, go);
		View screen = list.getWindow().getDecorView();
		// Each row is found by its code text, so the two claims must return different codes.
		waitFor(() -> find(screen, code6) != null && find(screen, code8) != null);
		View row = rowOf(find(screen, code8));
		assertTrue(visibleTexts(row).contains("疾风赛车改装礼包"));
		row.findViewById(R.id.game_gift_item_bottom_right_tv).performClick();
		ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code8, clip.getText().toString());
		assertEquals("成功已复制激活码：" + code8, toast());
	}

	/** Claims a gift as the gift screens do; the code the success dialog shows. */
	static String claim(HomeActivity home, String uid, String gift, String game) {
		UsersKit.userGetGift(home, uid, gift, game, "1", String.valueOf(System.currentTimeMillis() / 1000));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
				.findViewById(R.id.custom_dialog_message_tv) != null && visibleTexts(
				ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("激活码"));
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.custom_dialog_message_tv)).getText().toString();
		// The dialog is closed so it does not cover the screens that follow.
		d.dismiss();
		// Takes everything after the five characters of the code label, trimmed; for a message
		// ending in the label followed by "ABC123 " it returns "ABC123".
		return text.substring(text.indexOf("激活码： ") + 5).trim();
	}

	/**
	 * Only installed packages from the catalogue are listed, and confirming on a row launches that
	 * package.
	 */
	@Test
	public void myGamesListsInstalledCatalogueGamesAndLaunchesOne() {
		HomeActivity home = home();
		waitFor(() -> KKGameBox.getInstance_2().allPackageNameList.size() >= 12);
		DownloadTest.install("com.example.game.windracer", "疾风赛车");
		DownloadTest.install("com.example.game.moonninja", "月影忍者");
		// A package outside the catalogue, which must not appear in the list.
		DownloadTest.install("com.example.other", "别的应用");

		UserGameActivity games = open(UserGameActivity.class, tapMe(home, R.id.user_head_game_item_ly));
		ListView list = games.findViewById(R.id.user_game_content_list);
		// Three packages are installed, but only the two catalogue games are counted.
		assertEquals(2, list.getAdapter().getCount());
		String texts = visibleTexts(list);
		assertTrue(texts, texts.contains("疾风赛车") && texts.contains("月影忍者"));

		// Clicks position 1, which shows a confirm dialog before anything is launched.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_agreen_btn).performClick();
		// The launch is started through the application, so it is read from the application's
		// shadow.
		Intent run = shadowOf(home.getApplication()).getNextStartedActivity();
		// Adapter item 1 is the package name, and it must match the package of the started launch
		// intent.
		assertEquals(list.getAdapter().getItem(1), run.getComponent().getPackageName());
	}
}
