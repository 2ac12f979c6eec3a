/*
 * Holds the shared helpers the other game-centre tests call, along with tests of the home page,
 * its game lists and the rank list's paging. The helpers tap a view and read back the intent it
 * started, or open a screen and wait for its loading layout to go. Others scroll a list row or
 * banner page into view, install packages in the shadow package manager and switch the shadow
 * network on. Several tests point a static URL field at a ContentServer loaded from a JSON file,
 * or at a dead port. They restore the field and stop the server in finally.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.oblelio.kkgamebox.download.DownloadManager;
import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.GameListinfoActivity;
import com.oblelio.kkgamebox.ui.activity.GameNewActivity;
import com.oblelio.kkgamebox.ui.activity.GameRankActivity;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.view.PullLoadMoreListView;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game-centre home page and its game lists, the rank list paged. */
@Config(qualifiers = "h2000dp")
public class GameCentreTest extends AppTest {

	/**
	 * Runs before each test here; the other game-centre test classes set the same value
	 * themselves.
	 */
	@Before
	public void noUpdateDialog() {
		KKGameBox.UpdataType = 1;
	}

	/** Taps the view and returns the intent it starts from the activity. */
	static Intent tap(Activity a, View v) {
		v.performClick();
		// Posted click work runs before the started intent is read. When nothing was started the
		// result is null, which several tests assert.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Taps the game tab's entry to a list, found as GameSelectFragment finds it (a hidden bar elsewhere
	 * reuses its id), and returns the intent it starts, which must be for that screen.
	 */
	static Intent tapEntry(HomeActivity home, int entry, Class<?> screen) {
		Intent intent = tap(home, home.findViewById(R.id.game_top_titile_ly).findViewById(entry));
		// The started screen must be the one named, or the test fails here.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void assertOpens(Class<?> screen, String key, String value, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(key));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent, int loading) {
		// A tap that started nothing gives a null intent; this check fails with a message rather
		// than inside buildActivity.
		assertTrue("nothing was started", intent != null);
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		// The loading layout going away marks the first reply as handled, and the idle then runs
		// the layout work it posted.
		waitFor(() -> a.findViewById(loading).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The row of the list at the adapter position, scrolled into view as the user would. */
	static View row(ListView list, int position) {
		// Rows already on screen are read in place; others are brought in with setSelection.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		// Children are indexed from the first visible row: with rows 3 to 9 shown, position 5 is
		// child 2. The wait covers the layout pass after setSelection.
		waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The banner page at the position, found by where the pager lays it out. */
	static View page(ViewPager pager, int position) {
		// Switching without smooth scroll and then idling lays the page out at once. Pages sit
		// side by side, so page 3 of a pager 1080 wide starts at left 3240.
		pager.setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Reached when the pager has not laid out a page at that offset.
		throw new AssertionError("no page " + position);
	}

	/**
	 * Registers the package with the shadow package manager, without the package-added broadcast
	 * that installed() sends.
	 */
	static void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** Installs the packages and sends the broadcast the system sends then. */
	static void installed(String... pkgs) {
		for (String pkg : pkgs) {
			install(pkg);
			// The data URI is the package: scheme followed by the name.
			LaunchTest.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		}
		// One idle after all the broadcasts lets every receiver run before the test reads the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void online() {
		// The literal service name is the one Context.CONNECTIVITY_SERVICE holds. The active
		// network becomes a connected Wi-Fi one.
		ConnectivityManager cm = (ConnectivityManager) LaunchTest.app().getSystemService("connectivity");
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
	}

	static int backgroundOf(View v) {
		// Returns the resource id the background drawable was created from, so backgrounds can be
		// compared by id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static String texts(Activity a, int id) {
		return visibleTexts(a.findViewById(id));
	}

	@Test
	public void homePageShowsPickRecommendationsNoticesNewsAndOpensThem() {
		HomeActivity home = LaunchTest.home(new Intent());
		String today = texts(home, R.id.game_select_today_ly);
		// The today tile lists the name, likes, size, tagline and download label on separate
		// lines.
		assertTrue(today, today.contains("月影忍者\n380人喜欢\n74.5M\n月下疾行，刀光如影\n下载"));
		// Installing two of the games along with their broadcasts turns their labels from download
		// to open.
		installed("com.example.game.moonninja", "com.example.game.petmatch");
		String rec = texts(home, R.id.game_select_recommend_ly);
		assertTrue(rec, rec.contains("谋略三国\n下载\n江湖奇缘\n下载\n萌宠消消乐\n打开"));
		assertTrue(texts(home, R.id.game_select_today_ly).contains("刀光如影\n打开"));
		assertTrue(texts(home, R.id.game_top_anim_ly).contains("游戏盒子圣诞活动公告\n圣诞狂欢：登录送限定时装"));
		ListView news = home.findViewById(R.id.game_select_news_message_list);
		// The news list and its tiles come from a separate reply, hence the wait for five items.
		waitFor(() -> news.getAdapter().getCount() == 5 && texts(home, R.id.game_select_news_ly).contains("跨服国战赛季"));
		String info = texts(home, R.id.game_select_news_ly);
		assertTrue(info, info.contains("星落远征新版本\n跨服国战赛季\n新闻\n年度手游盘点：十二月值得一玩的新作"));
		// The app's package list fills to twelve names in the background.
		waitFor(() -> KKGameBox.getInstance_2().allPackageNameList.size() == 12);
		assertEquals("com.example.game.petmatch", KKGameBox.getInstance_2().allPackageNameList.get(0));

		assertOpens(GameDetailsActivity.class, "gameID", "7", tap(home, home.findViewById(R.id.game_today_game_item)));
		assertOpens(GameDetailsActivity.class, "gameID", "9", tap(home, home.findViewById(R.id.game_content_recommend_right_im)));
		// performItemClick is given the row view, the position and an id equal to it. The intent
		// is read without tap(), so no idle runs.
		news.performItemClick(row(news, 1), 1, 1);
		assertOpens(NewsInfoWebViewActivity.class, "NewsID", "7", shadowOf(home).getNextStartedActivity());
		assertOpens(NewsInfoWebViewActivity.class, "NewsID", "13", tap(home, home.findViewById(R.id.game_select_news_right_im)));
		ViewPager banner = home.findViewById(R.id.game_select_ad_viewpager);
		waitFor(() -> banner.getAdapter().getCount() == 5);
		// Banner page 1 opens a game; page 3 opens a web page by full URL under the kkgamebox.web
		// base.
		assertOpens(GameDetailsActivity.class, "gameID", "7", tap(home, page(banner, 1)));
		assertOpens(NewsInfoWebViewActivity.class, "GoUrl", System.getProperty("kkgamebox.web") + "details.php?type=1&info_id=12",
				tap(home, page(banner, 3)));
		ViewFlipper notices = home.findViewById(R.id.game_content_anim_viewflippertop);
		// The notice flipper's current view opens news 4.
		assertOpens(NewsInfoWebViewActivity.class, "NewsID", "4", tap(home, notices.getCurrentView()));
	}

	@Test
	public void homeWithOneRecommendAndOneNewsTileLeavesTheEmptySlotsIdle() throws Exception {
		// Port 0 lets the server take a free port. Its base URL replaces the shared base in the
		// two URL fields.
		ContentServer few = ContentServer.start(0, "src/test/resources/one-pick.json");
		String[] urls = {KkGameBoxNetConstant.GAMESELECT_TODAY_URL, KkGameBoxNetConstant.GAMWSELECT_INFO_IMG};
		KkGameBoxNetConstant.GAMESELECT_TODAY_URL = urls[0].replace(System.getProperty("kkgamebox.url"), few.getBaseUrl());
		KkGameBoxNetConstant.GAMWSELECT_INFO_IMG = urls[1].replace(System.getProperty("kkgamebox.url"), few.getBaseUrl());
		try {
			HomeActivity home = LaunchTest.home(new Intent());
			waitFor(() -> texts(home, R.id.game_select_news_ly).contains("星落远征新版本"));
			assertTrue(texts(home, R.id.game_select_recommend_ly).contains("月影忍者\n下载"));
			// The two empty recommend slots and the empty right news tile start nothing when
			// tapped.
			assertEquals(null, tap(home, home.findViewById(R.id.game_content_recommend_center_btn)));
			assertEquals(null, tap(home, home.findViewById(R.id.game_content_recommend_right_btn)));
			assertEquals(null, tap(home, home.findViewById(R.id.game_select_news_right_im)));
			// The single news tile in this data is the left one.
			assertOpens(NewsInfoWebViewActivity.class, "NewsID", "7", tap(home, home.findViewById(R.id.game_select_news_left_im)));
		} finally {
			KkGameBoxNetConstant.GAMESELECT_TODAY_URL = urls[0];
			KkGameBoxNetConstant.GAMWSELECT_INFO_IMG = urls[1];
			few.stop();
		}
	}

	@Test
	public void offlineBannerAndDownloadBadgeFollowTheirBroadcasts() throws Exception {
		// A fresh download manager starts with no downloads, which gives the plain badge.
		DownloadManager dm = LaunchTest.freshDownloads();
		HomeActivity home = LaunchTest.home(new Intent());
		View banner = ((View) home.findViewById(R.id.game_select_net_ly).getParent()).findViewById(R.id.game_content_net_ly);
		View badge = home.findViewById(R.id.game_top_header_ly).findViewById(R.id.TOP_RIGHT_DOWNLOAD_IM);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(R.drawable.a6m, backgroundOf(badge));

		LaunchTest.offline();
		// The broadcast makes the home screen re-read the network state, and the idle runs its
		// receiver.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		online();
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());

		// After one download the badge switches drawable, and the rank screen opened later shows
		// the same badge.
		LaunchTest.download(dm, "4", "方块英雄");
		assertEquals(R.drawable.bg_numshow_manage, backgroundOf(badge));
		GameRankActivity rank = open(GameRankActivity.class, tapEntry(home, R.id.game_viewpage_rank_ly, GameRankActivity.class),
				R.id.game_rank_loading_ly);
		assertEquals(R.drawable.bg_numshow_manage, backgroundOf(rank.findViewById(R.id.TOP_RIGHT_DOWNLOAD_IM)));
	}

	@Test
	public void pastPicksListTheFormerGamesOfTheDayOnOnePage() {
		HomeActivity home = LaunchTest.home(new Intent());
		Intent intent = tap(home, home.findViewById(R.id.game_today_message_item));
		assertOpens(GameListinfoActivity.class, "action", "today_old", intent);
		GameListinfoActivity list = open(GameListinfoActivity.class, intent, R.id.game_list_loading_ly);
		ListView rows = list.findViewById(R.id.game_list_content_list);
		row(rows, 0);
		String t = visibleTexts(list.getWindow().getDecorView());
		// The first page holds all six past picks, so the list's end marker shows.
		assertTrue(t, t.contains("往日主打") && t.contains("深海探险队") && t.contains("机甲风暴") && t.contains("星落远征"));
		assertEquals(6, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_item_bottom_im).getVisibility());
		// Row 1 opens game 10.
		assertOpens(GameDetailsActivity.class, "gameID", "10", tap(list, row(rows, 1).findViewById(R.id.game_lsit_item_ly)));
	}

	@Test
	public void editorPicksListTheRecommendedGames() {
		HomeActivity home = LaunchTest.home(new Intent());
		Intent intent = tap(home, home.findViewById(R.id.game_recommend_message_item));
		assertOpens(GameListinfoActivity.class, "action", "edit_all", intent);
		GameListinfoActivity list = open(GameListinfoActivity.class, intent, R.id.game_list_loading_ly);
		ListView rows = list.findViewById(R.id.game_list_content_list);
		row(rows, 0);
		String t = visibleTexts(list.getWindow().getDecorView());
		assertTrue(t, t.contains("编辑推荐") && t.contains("谋略三国\n1510人喜欢\n210.8M\n运筹帷幄，一统天下") && t.contains("太空殖民地"));
		// Five recommended games, counted without the footer.
		assertEquals(5, rows.getAdapter().getCount() - rows.getFooterViewsCount());
	}

	@Test
	public void rankListsGamesByDownloadsAndMarksInstalledOnes() {
		// Installed before the home screen is built, so the rank list marks this game as open from
		// the start.
		install("com.example.game.threekingdoms");
		HomeActivity home = LaunchTest.home(new Intent());
		GameRankActivity rank = open(GameRankActivity.class, tapEntry(home, R.id.game_viewpage_rank_ly, GameRankActivity.class),
				R.id.game_rank_loading_ly);
		ListView rows = rank.findViewById(R.id.game_rank_content_list);
		row(rows, 0);
		assertEquals(12, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		String t = visibleTexts(rows);
		// Order is checked by where each name first appears in the joined row text.
		assertTrue(t, t.indexOf("萌宠消消乐") < t.indexOf("谋略三国") && t.indexOf("谋略三国") < t.indexOf("星落远征"));
		assertTrue(visibleTexts(row(rows, 11)).contains("太空殖民地"));
		assertTrue(visibleTexts(row(rows, 1)), visibleTexts(row(rows, 1)).contains("打开"));
		assertTrue(visibleTexts(row(rows, 0)).contains("安装"));
		// The package-added broadcast updates row 0's label in the open list, without reopening
		// the screen.
		installed("com.example.game.petmatch");
		assertTrue(visibleTexts(row(rows, 0)).contains("打开"));
		assertEquals(View.VISIBLE, rank.findViewById(R.id.list_item_bottom_im).getVisibility());
	}

	@Test
	public void rankListAppendsTheNextPageAtItsEndUntilTheLastPage() throws Exception {
		// The served data holds 17 ranked games, and the first reply gives 15.
		ContentServer ranks = ContentServer.start(0, "src/test/resources/rank-pages.json");
		String url = KkGameBoxNetConstant.GAMERANK_LIST_URL;
		KkGameBoxNetConstant.GAMERANK_LIST_URL = url.replace(System.getProperty("kkgamebox.url"), ranks.getBaseUrl());
		try {
			GameRankActivity rank = open(GameRankActivity.class, new Intent(), R.id.game_rank_loading_ly);
			PullLoadMoreListView rows = rank.findViewById(R.id.game_rank_content_list);
			View end = rank.findViewById(R.id.list_item_bottom_im);
			assertEquals(15, rows.getAdapter().getCount() - rows.getFooterViewsCount());
			// The end marker stays hidden while more pages remain.
			assertFalse(end.isShown());
			// Scrolled to the end, the list comes to rest there.
			row(rows, 14);
			// Calls the scroll listener as the list would when it comes to rest at the end, which
			// triggers the next page request.
			rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 17);
			// Names are numbered from 01 with two digits, so row 13 shows 排行游戏14 and row 16 shows
			// 排行游戏17.
			for (int i = 13; i < 17; i++) {
				assertTrue(visibleTexts(row(rows, i)).contains(String.format("排行游戏%02d", i + 1)));
			}
			// With the last page in, the end marker shows.
			assertTrue(end.isShown());
		} finally {
			KkGameBoxNetConstant.GAMERANK_LIST_URL = url;
			ranks.stop();
		}
	}

	/**
	 * Opens a list screen on the 17-item data (URL in the named field) and scrolls to its end twice:
	 * the second page fails the first time, and is still shown the second time.
	 */
	static void failedNextPageComesAtTheNextEnd(String field, Class<? extends Activity> screen, Intent intent, int loading,
			int list) throws Exception {
		ContentServer pages = ContentServer.start(0, "src/test/resources/rank-pages.json");
		// The URL field is found by name through reflection, so any public static String field of
		// KkGameBoxNetConstant can be redirected.
		java.lang.reflect.Field f = KkGameBoxNetConstant.class.getField(field);
		String url = (String) f.get(null), live = url.replace(System.getProperty("kkgamebox.url"), pages.getBaseUrl());
		try {
			f.set(null, live);
			PullLoadMoreListView rows = open(screen, intent, loading).findViewById(list);
			assertEquals(15, rows.getAdapter().getCount() - rows.getFooterViewsCount());
			// Only the next-page request goes to the dead port, since the first page has already
			// loaded.
			f.set(null, GameCentreRulesTest.dead(url));
			row(rows, 14);
			// The first rest at the end fails with the network toast and adds no rows.
			rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> "网络链接异常".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
			// The toast record is cleared and the live URL put back. The same rest at the end,
			// without scrolling again, then loads the two missing rows.
			org.robolectric.shadows.ShadowToast.reset();
			f.set(null, live);
			rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 17);
		} finally {
			// The original URL goes back even when an assertion fails, and the server stops.
			f.set(null, url);
			pages.stop();
		}
	}

	@Test
	public void rankNewestAndPastPicksAskAgainForAPageThatFailed() throws Exception {
		// Runs the same failure and retry on the rank, newest and past-picks lists, each with its
		// own URL field and layout ids.
		failedNextPageComesAtTheNextEnd("GAMERANK_LIST_URL", GameRankActivity.class, new Intent(), R.id.game_rank_loading_ly,
				R.id.game_rank_content_list);
		failedNextPageComesAtTheNextEnd("GAMENEWS_LIST_URL", GameNewActivity.class, new Intent(), R.id.game_new_loading_ly,
				R.id.game_new_content_list);
		failedNextPageComesAtTheNextEnd("GAMESELECT_OLD_URL", GameListinfoActivity.class, new Intent().putExtra("action",
				"today_old"), R.id.game_list_loading_ly, R.id.game_list_content_list);
	}

	@Test
	public void newestListsGamesByDateWithFirstReleaseAndGiftMarks() {
		HomeActivity home = LaunchTest.home(new Intent());
		GameNewActivity news = open(GameNewActivity.class, tapEntry(home, R.id.game_viewpage_new_ly, GameNewActivity.class),
				R.id.game_new_loading_ly);
		ListView rows = news.findViewById(R.id.game_new_content_list);
		// Twelve newest games, counted without the footer.
		assertEquals(12, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		String first = visibleTexts(row(rows, 0)), second = visibleTexts(row(rows, 1));
		assertTrue(first, first.contains("太空殖民地") && first.contains("模拟经营"));
		assertTrue(second, second.contains("月影忍者"));
		// Row 1 shows both marks, row 0 lacks the top gif mark, and row 3 lacks the type mark.
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.game_news_item_type_im).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.game_rank_top_gif_im).getVisibility());
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.game_rank_top_gif_im).getVisibility());
		assertEquals(View.GONE, row(rows, 3).findViewById(R.id.game_news_item_type_im).getVisibility());
		// Row 0 opens game 12.
		assertOpens(GameDetailsActivity.class, "gameID", "12", tap(news, row(rows, 0).findViewById(R.id.game_news_item_ly)));
	}
}
