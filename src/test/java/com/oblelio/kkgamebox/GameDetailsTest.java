/*
 * Drives the game details screen and the screens it starts (full-screen screenshots, login,
 * comment posting, strategy list and web pages) with the extras a game row sends, against the test
 * server's data for game IDs 1 to 4. Static helpers here are shared with GameDetailsRulesTest:
 * they reset storage and downloads, open a details screen and wait for its load, switch the
 * simulated network, fake a login, and read visible texts, the latest toast or a drawable's
 * resource ID. Robolectric does not launch started activities, so each test reads the next started
 * intent from the shadow, checks its target, and builds that activity by hand. Results are passed
 * back the same way, with receiveResult.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.ui.activity.GameDetailsADActivity;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.GameStrategyListActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.UserFeedbackActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Game details, opened with the extras the game rows send. */
public class GameDetailsTest extends AppTest {

	/** A mounted SD card, the app folder of this test, and a download list of this test only. */
	@Before
	public void setUp() {
		freshDevice();
	}

	/**
	 * Mounts storage and sets ROOTDATAPATH before the new DownloadManager is made, so the manager
	 * and any files the screens save, such as the share image, use the emulated card. ROOTDATAPATH
	 * is a static field, so its value stays for later tests in the same process.
	 */
	static void freshDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The trailing slash lets callers append a file name directly.
		KKGameBox.ROOTDATAPATH = Environment.getExternalStorageDirectory() + "/KKGame/";
		KKGameBox.getInstance_2().downloadManager = new DownloadManager(KKGameBox.getInstance_2());
		// The new manager stops "all" downloads on a thread of its own; let it end first.
		try {
			LaunchTest.awaitStopAll();
		} catch (InterruptedException e) {
			// freshDevice declares no checked exceptions, so an interrupt is rethrown as an
			// AssertionError that fails the test.
			throw new AssertionError(e);
		}
	}

	/**
	 * setup() runs the screen through create, start and resume. The loading layout going GONE
	 * marks that the details request has ended, whether the game was found, missing, or the
	 * network failed.
	 */
	static GameDetailsActivity open(String gameID, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class)
				.putExtra("gameID", gameID).putExtra("gameTitle", title);
		GameDetailsActivity a = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.game_details_loading_ly).getVisibility() == View.GONE);
		return a;
	}

	/**
	 * OFFLINE is -1, which is not a ConnectivityManager type; network() maps it to having no
	 * active network.
	 */
	static final int OFFLINE = -1, MOBILE = ConnectivityManager.TYPE_MOBILE, WIFI = ConnectivityManager.TYPE_WIFI;

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active network of null reads as no connection; otherwise a connected NetworkInfo of
		// the given type, with subtype 0, marked available, is installed.
		shadowOf(cm).setActiveNetworkInfo(type == OFFLINE ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Writes a name, ID "1" and experience "0" to the store the app reads its login from, so
	 * screens treat the user as logged in without a login request.
	 */
	static void loggedIn() {
		SharePreferenceUtil u = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user_login_info");
		u.setUserName("player01");
		u.setUserID("1");
		u.setUserExperience("0");
	}

	static String texts(Activity a) {
		return visibleTexts(a.getWindow().getDecorView());
	}

	/**
	 * Returns null when no toast has been shown, so the tests call equals on the expected literal
	 * rather than on this result.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Compares screens by the R.drawable ID a drawable was created from rather than by its pixels.
	 */
	static int resOf(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailsShowTagsScreenshotsDescriptionAndGifts() {
		GameDetailsActivity a = open("1", "星落远征");
		// The gifts arrive after the details, so the test waits for the last gift name before
		// reading the rest.
		waitFor(() -> texts(a).contains("星落远征公测豪华礼包"));
		String t = texts(a);
		// The category and download count appear as two adjacent lines; the whole text is the
		// failure message, so a failure shows what was on screen.
		assertTrue(t, t.contains("角色扮演\n58210次下载") && t.contains("2.3.1") && t.contains("星落远征新手礼包"));
		assertEquals("RPG\n冒险\n多人\n", visibleTexts(a.findViewById(R.id.game_details_gameable_pl)));
		// Game 1 has five screenshots on the server.
		assertEquals(5, ((AdapterView<?>) a.findViewById(R.id.game_details_im_hl)).getAdapter().getCount());
		TextView more = a.findViewById(R.id.game_details_message_more_btn);
		// The button toggles: the first click expands the description and changes its label to
		// "收起", and the second click restores "展开更多".
		more.performClick();
		assertEquals("收起", more.getText().toString());
		assertTrue(a.findViewById(R.id.game_details_message_more_tv).isShown());
		more.performClick();
		assertEquals("展开更多", more.getText().toString());
		assertTrue(a.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).isClickable() && a.findViewById(R.id.TOP_SHARE_IMAGEBUTTON).isClickable());
	}

	@Test
	public void screenshotOpensFullScreenPager() {
		GameDetailsActivity a = open("2", "像素农场");
		AdapterView<?> shots = a.findViewById(R.id.game_details_im_hl);
		// The screenshot row fills its children after loading; at least three are needed before
		// index 2 can be clicked.
		waitFor(() -> shots.getChildCount() > 2);
		// Clicks position 2 with item ID 2, the third screenshot.
		shots.performItemClick(shots.getChildAt(2), 2, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GameDetailsADActivity.class.getName(), i.getComponent().getClassName());
		// The pager opens at the clicked position with one dot per image, and only the dot at that
		// position uses the focused background.
		GameDetailsADActivity ad = Robolectric.buildActivity(GameDetailsADActivity.class, i).setup().get();
		ViewPager pager = ad.findViewById(R.id.game_info_ad_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		ViewGroup dots = ad.findViewById(R.id.game_info_custom_space);
		assertEquals(5, dots.getChildCount());
		assertEquals(R.drawable.home_ad_dot_focused, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		// Tapping an image closes the full-screen pager.
		pager.getChildAt(0).performClick();
		assertTrue(ad.isFinishing());
	}

	/** Makes an account on the register page, as a user filling its form would. */
	static String register() throws Exception {
		// nanoTime makes the name unique for each run, so a repeated run does not clash with an
		// existing account. The body is read to the end so the request completes; the answer is
		// not checked.
		String name = "t10_" + System.nanoTime();
		try (InputStream in = new URL(System.getProperty("kkgamebox.web") + "login/zhuce_n.php?username=" + name
				+ "&password=pw10").openStream()) {
			in.readAllBytes();
		}
		return name;
	}

	@Test
	public void favouriteAfterLoginThenRemoved() throws Exception {
		String name = register();
		GameDetailsActivity a = open("2", "像素农场");
		ImageView heart = a.findViewById(R.id.TOP_LOVE_IMAGEVIEW);
		a.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).performClick();
		// When no one is logged in, clicking the heart starts LoginActivity for a result with
		// request code 200.
		ShadowActivity.IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		assertEquals(200, toLogin.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.login_et_account)).setText(name);
		((EditText) login.findViewById(R.id.login_et_password)).setText("pw10");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		// Hands the login screen's result back to the details screen, which then adds the
		// favourite it was asked for.
		shadowOf(a).receiveResult(toLogin.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals(R.drawable.ic_favorite_endpage_news_on, resOf(heart));
		a.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).performClick();
		waitFor(() -> "已取消收藏".equals(toast()));
		assertEquals(R.drawable.ic_favorite_endpage_news_off, resOf(heart));
	}

	@Test
	public void shareSavesTheIconAndOffersIt() {
		GameDetailsActivity a = open("3", "深海探险队");
		a.findViewById(R.id.TOP_SHARE_IMAGEBUTTON).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text starts with the game title and ends with the APK path for game 3.
		assertTrue(text, text.startsWith("我在玩深海探险队，下载地址：http") && text.endsWith("/apk/3.apk"));
		// The icon is saved under ROOTDATAPATH with the title in its file name, and it must not be
		// empty.
		File jpg = new File(KKGameBox.ROOTDATAPATH, "share_img_深海探险队.jpg");
		assertEquals(Uri.fromFile(jpg), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(jpg.length() > 0);
	}

	@Test
	public void commentsShowNamesThumbsAndTotals() {
		GameDetailsActivity a = open("1", "星落远征");
		a.findViewById(R.id.gameinfo_comments_tv).performClick();
		// The comments list only exists after the tab is opened; the test waits for the text of a
		// later comment, so the whole list has loaded.
		waitFor(() -> a.findViewById(R.id.gameinfo_comments_content_list) != null
				&& texts(a).contains("后期有点肝"));
		String t = texts(a);
		assertTrue(t, t.contains("星际玩家") && t.contains("画面很棒，剧情也不错") && t.contains("匿名"));
		// For game 1 the like and dislike totals are both "1".
		assertEquals("1", ((TextView) a.findViewById(R.id.gameinfo_comments_bottom_love_tv)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.gameinfo_comments_bottom_unlove_tv)).getText().toString());
		ListView list = a.findViewById(R.id.gameinfo_comments_content_list);
		// Rows show different icons: row 0 shows left_im, while row 1 shows left_loveim and hides
		// left_im.
		assertTrue(list.getChildAt(0).findViewById(R.id.game_comment_item_content_left_im).isShown());
		assertTrue(list.getChildAt(1).findViewById(R.id.game_comment_item_content_left_loveim).isShown());
		assertFalse(list.getChildAt(1).findViewById(R.id.game_comment_item_content_left_im).isShown());
	}

	@Test
	public void postingAThumbsDownCommentReloadsTheList() {
		loggedIn();
		GameDetailsActivity a = open("4", "方块英雄");
		a.findViewById(R.id.gameinfo_comments_tv).performClick();
		waitFor(() -> a.findViewById(R.id.gameinfo_comments_loading_ly) != null
				&& a.findViewById(R.id.gameinfo_comments_loading_ly).getVisibility() == View.GONE);
		ListView list = a.findViewById(R.id.gameinfo_comments_content_list);
		TextView cai = a.findViewById(R.id.gameinfo_comments_bottom_unlove_tv);
		// The counts are recorded before posting, so the checks are relative and hold whatever
		// comments earlier runs left.
		int rows = list.getAdapter().getCount();
		int dislikes = Integer.parseInt(cai.getText().toString());
		// The bottom-right area opens the comment screen for a result.
		a.findViewById(R.id.gameinfo_comments_bottom_right_ly).performClick();
		ShadowActivity.IntentForResult toPost = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserFeedbackActivity.class.getName(), toPost.intent.getComponent().getClassName());
		UserFeedbackActivity post = Robolectric.buildActivity(UserFeedbackActivity.class, toPost.intent).setup().get();
		// Empty content is refused with a toast before any request is made.
		post.findViewById(R.id.TOP_RIGHT_SENDBUTTON).performClick();
		assertEquals("评论内容不能为空", toast());
		// The test relies on this button to make the comment a thumbs-down, which shows later as
		// the dislike total rising by one.
		post.findViewById(R.id.user_feedback_bottom_right_btn).performClick();
		((EditText) post.findViewById(R.id.user_feedback_content_et)).setText("关卡太难了");
		// The counter shows typed characters over the limit: "关卡太难了" is five characters, giving
		// "5/50".
		assertEquals("5/50", ((TextView) post.findViewById(R.id.user_feedback_num_tv)).getText().toString());
		post.findViewById(R.id.TOP_RIGHT_SENDBUTTON).performClick();
		waitFor(post::isFinishing);
		assertEquals("评论成功", toast());
		// After the result is passed back, the details screen reloads: one more row, one more
		// dislike, and the new text appears.
		shadowOf(a).receiveResult(toPost.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == rows + 1);
		assertEquals(String.valueOf(dislikes + 1), cai.getText().toString());
		assertTrue(texts(a).contains("关卡太难了"));
	}

	@Test
	public void strategyTabShowsSectionsAndMoreListsOne() {
		GameDetailsActivity a = open("1", "星落远征");
		a.findViewById(R.id.gameinfo_strategy_tv).performClick();
		// The strategy views only exist after the tab is opened, hence the null check before the
		// visibility check.
		waitFor(() -> a.findViewById(R.id.game_strategy_loading_ly) != null
				&& a.findViewById(R.id.game_strategy_loading_ly).getVisibility() == View.GONE);
		String t = texts(a);
		assertTrue(t, t.contains("星落远征 2.3 版本更新内容一览") && t.contains("【分享】零氪玩家的一个月"));
		ListView tips = a.findViewById(R.id.game_strategy_content_list3);
		// Opens the "more" link in the header of the third list.
		tips.findViewById(R.id.game_strategy_top_right_ly).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(GameStrategyListActivity.class.getName(), more.getComponent().getClassName());
		GameStrategyListActivity list = Robolectric.buildActivity(GameStrategyListActivity.class, more).setup().get();
		waitFor(() -> texts(list).contains("星落远征舰队搭配推荐"));
		assertEquals("攻略", ((TextView) list.findViewById(R.id.TITLE_TEXT)).getText().toString());
		String lt = texts(list);
		// The list screen shows a single section: it has a guide from that section but not an
		// entry from another.
		assertTrue(lt, lt.contains("星落远征新手开荒攻略") && !lt.contains("星落远征舰船图鉴"));
		View row = ((ListView) list.findViewById(R.id.game_strategy_content_list)).getChildAt(0);
		row.findViewById(R.id.game_strategy_item_ly).performClick();
		Intent article = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsInfoWebViewActivity.class.getName(), article.getComponent().getClassName());
		// The article is passed as the string extra "NewsID"; "21" is the first row's ID.
		assertEquals("21", article.getStringExtra("NewsID"));
	}

	@Test
	public void videosTabShowsPlaceholdersThatPlayAFixedPage() {
		GameDetailsActivity a = open("1", "星落远征");
		a.findViewById(R.id.gameinfo_media_tv).performClick();
		// Only the main looper is idled, with no wait, so the seven items are present as soon as
		// posted work has run.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = a.findViewById(R.id.gameinfo_media_content_gv);
		assertEquals(7, grid.getAdapter().getCount());
		grid.getChildAt(1).findViewById(R.id.gameinfo_media_play_btn).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsInfoWebViewActivity.class.getName(), play.getComponent().getClassName());
		// The play button opens a web page at a fixed video site address rather than one taken
		// from the item.
		assertTrue(play.getStringExtra("GoUrl").startsWith("http://v.longzhu.com/"));
	}
}
