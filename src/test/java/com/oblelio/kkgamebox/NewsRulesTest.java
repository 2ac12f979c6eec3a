/*
 * Exercises the News tab's header, offline bar and retry page, the article screen's header, menu
 * and comment box, and the comment list, all through Robolectric-built activities and simulated
 * clicks. Network state is switched with offline, which replaces the shadow ConnectivityManager's
 * active network. Feed and comment URLs in KkGameBoxNetConstant are static and shared, so tests
 * that swap them put them back in finally blocks. Helpers such as home, newsTab, open, article,
 * menu, toast, count and rowOf come from NewsTest through its static import.
 */
package com.oblelio.kkgamebox;

import static com.oblelio.kkgamebox.NewsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.ui.activity.DownLoadManagerActivity;
import com.oblelio.kkgamebox.ui.activity.InfoReListActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.ui.activity.SearchActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules and error paths beneath the news jobs. */
public class NewsRulesTest extends AppTest {

	/**
	 * A null active network makes the app see no connection; otherwise a connected Wi-Fi
	 * NetworkInfo is installed. Only the shadow's answer changes and no broadcast is sent here,
	 * which is why the header test sends CONNECTIVITY_CHANGE itself.
	 */
	static void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(off ? null
				: org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
	}

	@Test
	public void newsHeaderLeadsToMeDownloadsAndSearchAndTheOfflineBarFollowsTheNetwork() {
		// Offline is set before Home is built, so the News tab starts with its no-network bar
		// shown, which is checked further down.
		offline(true);
		HomeActivity home = home();
		View tab = newsTab(home);
		tab.findViewById(R.id.TOP_LEFT_USERS).performClick();
		// The user icon switches the main tab host to index 2 rather than starting an activity.
		assertEquals(2, KKGameBoxConstant.mainHost.getCurrentTab());
		tab.findViewById(R.id.TOP_RIGHT_DOWNLOAD).performClick();
		// getNextStartedActivity consumes the intent it returns, so each check sees only the
		// activity started by the click just before it.
		assertEquals(DownLoadManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.TOP_TITLE_SEARCH_BTN).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		View bar = tab.findViewById(R.id.news_content_net_ly);
		assertEquals(View.VISIBLE, bar.getVisibility());
		offline(false);
		// The bar hides asynchronously after this broadcast, so the next line polls instead of
		// asserting at once.
		home.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(() -> bar.getVisibility() == View.GONE);
	}

	@Test
	public void feedThatFailedToLoadKeepsItsRetryPageUntilRetryLoadsIt() {
		// Kept so that the finally block can restore the shared static URL even when the wait
		// fails.
		String url = KkGameBoxNetConstant.NEWS_FIRST_URL;
		View tab, error;
		try {
			// The feed URL is replaced by GameCentreRulesTest.dead's rewrite of it only while Home
			// builds the tab.
			KkGameBoxNetConstant.NEWS_FIRST_URL = GameCentreRulesTest.dead(url);
			tab = newsTab(home());
			error = tab.findViewById(R.id.news_first_net_ly);
			ViewPager banner = tab.findViewById(R.id.news_first_ad_viewpager);
			// Both conditions must hold before the URL is restored, so the failed load has
			// finished while the swapped address is still in place.
			waitFor(() -> banner.getAdapter() != null && error.getVisibility() == View.VISIBLE);
		} finally {
			// Restored before the retry click, so the retry requests the real feed address.
			KkGameBoxNetConstant.NEWS_FIRST_URL = url;
		}
		error.findViewById(R.id.net_rstar_btn).performClick();
		// The retry counts as loaded once a known feed title is shown; the error layout must then
		// be gone.
		waitFor(() -> visibleTexts(tab).contains("《江湖奇缘》侠客礼包仅剩最后一份"));
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void articleHeaderUsesAPassedCountAndOtherPagesLoadTheirUrl() {
		// A CommentNum extra is shown directly as the header count, so "5" yields the header text
		// asserted below.
		NewsInfoWebViewActivity given = open(NewsInfoWebViewActivity.class, article("7").putExtra("CommentNum", "5"));
		waitFor(() -> true);
		assertEquals("5条评论", ((TextView) given.findViewById(R.id.TOP_RIGHT_RECOMMEDNTV)).getText().toString());

		// A GoUrl extra opens a given page instead of an article by NewsID; the WebView must load
		// exactly that URL.
		String go = System.getProperty("kkgamebox.web") + "details.php?type=1&info_id=10";
		NewsInfoWebViewActivity banner = open(NewsInfoWebViewActivity.class, new Intent().putExtra("GoUrl", go));
		assertEquals(go, shadowOf((WebView) banner.findViewById(R.id.info_webview)).getLastLoadedUrl());
		banner.findViewById(R.id.TOP_RIGHT_RECOMMEDNTV).performClick();
		// Without a NewsID, the header click starts nothing.
		assertNull(shadowOf(banner).getNextStartedActivity());
		// Menu item 1 is share: the started chooser wraps the send intent under EXTRA_INTENT, and
		// its text ends with the page URL.
		menu(banner, 1);
		Intent share = shadowOf(banner).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(go));

		// Offline and with an empty intent, the screen falls back to the about-us URL from
		// resources and hides the comment header as INVISIBLE.
		offline(true);
		NewsInfoWebViewActivity plain = open(NewsInfoWebViewActivity.class, new Intent());
		waitFor(() -> true);
		assertEquals(plain.getString(R.string.aboutus_web_url),
				shadowOf((WebView) plain.findViewById(R.id.info_webview)).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.TOP_RIGHT_RECOMMEDNTV).getVisibility());
	}

	@Test
	public void articleMenuWithoutAGameToastsAndShareSendsItsUrl() {
		NewsInfoWebViewActivity a = open(NewsInfoWebViewActivity.class, article("4").putExtra("CommentNum", "0"));
		// Menu item 0 is the related-game entry; article 4 has no game, so a toast appears and no
		// activity starts.
		menu(a, 0);
		waitFor(() -> "暂无相关游戏".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());

		menu(a, 1);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// For an article, the shared URL is NEWSINFO_URL plus its id, for example ending in "4"
		// here.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(KKGameBoxConstant.NEWSINFO_URL + "4"));
	}

	@Test
	public void returningFromChangedCommentsRecountsAndTellsTheCaller() {
		// Passing 99 makes the later recount visible as a change of the header text.
		NewsInfoWebViewActivity a = open(NewsInfoWebViewActivity.class, article("7").putExtra("CommentNum", "99"));
		TextView header = a.findViewById(R.id.TOP_RIGHT_RECOMMEDNTV);
		header.performClick();
		// The header opens the comment list for a result. receiveResult then feeds back RESULT_OK
		// with infocallback "1", the value InfoReListActivity's back button sets in NewsTest.
		Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("infocallback", "1"));
		waitFor(() -> !"99条评论".equals(header.getText().toString()));
		// The new count comes from the server, where article 7 holds at least two comments.
		assertTrue(count(header) >= 2);
		a.findViewById(R.id.TOP_BACK_BUTTON).performClick();
		// After a changed comment list, back passes webcallback "1" on to this screen's caller.
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("webcallback"));
	}

	@Test
	public void commentIsRefusedWhenEmptyLoggedOutOfflineOrForAnUnknownUser() {
		NewsInfoWebViewActivity a = open(NewsInfoWebViewActivity.class, article("10").putExtra("CommentNum", "0"));
		EditText box = a.findViewById(R.id.info_content_rt);
		View send = a.findViewById(R.id.info_content_send_ly);
		box.setText("内容");
		// With no login, sending shows the login toast and starts LoginActivity before any other
		// check runs.
		send.performClick();
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The id 999999 is the unknown user named in the test's title.
		loggedIn("ghost", "x", "999999");
		// Content made only of spaces counts as empty.
		box.setText("  ");
		send.performClick();
		assertEquals("评论内容不能为空", toast());
		// The emptiness check runs before the network check, so non-empty content is needed to
		// reach the offline toast.
		offline(true);
		box.setText("内容");
		send.performClick();
		assertEquals("网络未连接，请检查网络设置", toast());

		offline(false);
		// Online with the unknown id, the server refuses; the app then clears the stored user id,
		// sets USER_STATE to 0 and sends the user to login.
		send.performClick();
		waitFor(() -> "请重新登录".equals(toast()));
		SharePreferenceUtil u = new SharePreferenceUtil(a, "user_login_info");
		assertEquals("", u.getUserID());
		assertEquals(0, KKGameBox.USER_STATE);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentPostedButNotReloadedStillClosesItsProgressDialog() throws Exception {
		// A freshly registered account gives the posted comment a real user id.
		String name = freshName();
		loggedIn(name, "pw1", register(name, "pw1"));
		InfoReListActivity a = open(InfoReListActivity.class, article("9"));
		// The initial list load must finish before the URL swap, so that only the post's follow-up
		// request sees the swapped address.
		waitFor(() -> a.findViewById(R.id.info_list_comments_loading_ly).getVisibility() == View.GONE);
		String url = com.oblelio.kkgamebox.net.KkGameBoxNetConstant.USER_INFORE_URL;
		// Swapped only inside try and restored in finally, because the field is static and shared
		// with other tests.
		com.oblelio.kkgamebox.net.KkGameBoxNetConstant.USER_INFORE_URL = GameCentreRulesTest.dead(url);
		try {
			((EditText) a.findViewById(R.id.info_list_content_rt)).setText("再来一条");
			a.findViewById(R.id.info_list_send_ly).performClick();
			// The toast wait runs while the address is still swapped, so the failure has been
			// handled before the restore.
			waitFor(() -> "网络链接异常".equals(toast()));
		} finally {
			com.oblelio.kkgamebox.net.KkGameBoxNetConstant.USER_INFORE_URL = url;
		}
		// The progress dialog opened for sending must have been closed on the failure path too.
		assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void commentListNamesAnonymousPostersShowsLikesAndRefusesOfflineLikes() {
		InfoReListActivity a = open(InfoReListActivity.class, article("7"));
		View screen = a.getWindow().getDecorView();
		// The list loads asynchronously; the known comment's appearance marks the end of loading.
		waitFor(() -> find(screen, "新舰船好看") != null);
		// rowOf limits the text to one comment row, so the checks cannot match another comment's
		// poster or likes.
		String anonymous = visibleTexts(rowOf(find(screen, "新舰船好看")));
		String named = visibleTexts(rowOf(find(screen, "终于更新了！")));
		// The row's text is the assertion message, shown if the check fails.
		assertTrue(anonymous, anonymous.contains("匿名"));
		// The named row shows its poster and its like count of 3.
		assertTrue(named, named.contains("星际玩家") && named.contains("3"));
		offline(true);
		// A like while offline is refused with the network toast.
		rowOf(find(screen, "新舰船好看")).findViewById(R.id.game_comment_item_content_right_goodim).performClick();
		assertEquals("网络未连接，请检查网络设置", toast());

		offline(false);
		// Article 999 does not exist: the empty layout shows, a toast reports it, and the adapter
		// holds 0 rows.
		InfoReListActivity none = open(InfoReListActivity.class, article("999"));
		waitFor(() -> none.findViewById(R.id.info_list_comments_nothing_ly).getVisibility() == View.VISIBLE);
		assertEquals("资讯不存在", toast());
		assertEquals(0, ((ListView) none.findViewById(R.id.info_list_content_list)).getAdapter().getCount());
	}
}
