/*
 * Drives the News tab, the article screen, posting a comment and liking one, against a server
 * whose base addresses come from the kkgamebox.url and kkgamebox.web system properties. Its static
 * helpers are shared with NewsRulesTest through a static import. home and newsTab build Home and
 * reach the news fragment's view. find, tap, pageOf and rowOf walk view trees by shown text, while
 * fetch and register talk to the server directly. loggedIn writes the same preferences and
 * USER_STATE that a login leaves. Tests that post first register a fresh account, so each run
 * writes under a new name.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.InfoReListActivity;
import com.oblelio.kkgamebox.ui.activity.NewsInfoWebViewActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The News tab, an article, commenting on it, its comments and a like. */
public class NewsTest extends AppTest {

	// ---- helpers shared by the News and User test classes

	static HomeActivity home() {
		// setup takes the activity through create, start and resume, so the fragments exist when
		// this returns.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static View newsTab(HomeActivity home) {
		// The root view of the fragment placed at newsCenterFragment; all News lookups start from
		// it.
		return home.getSupportFragmentManager().findFragmentById(R.id.newsCenterFragment).getView();
	}

	/** The shown TextView with exactly this text, or null. */
	static TextView find(View v, String text) {
		// isShown skips views on hidden pages or in gone layouts, and the match is on the exact
		// full text.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// The instanceof test in the loop condition ends the search at leaf views; the first match
		// in child order, depth first, wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Taps the text as a finger would: its nearest parent that takes clicks. */
	static void tap(View root, String text) {
		// The text must be shown, since find returns null otherwise and the loop below would then
		// fail.
		View v = find(root, text);
		// Walks up to the first ancestor with a click listener, such as the row layout that owns a
		// title.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static String toast() {
		// valueOf turns a missing toast into the string "null", so equality checks fail instead of
		// throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** GET (body null) or form POST to the stand-in; the page or JSON it answers. */
	static String fetch(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A non-null body turns on output, which makes the connection send a POST with the UTF-8
		// form body.
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Codes of 400 and above are read from the error stream, so a refused request's body still
		// comes back.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a fresh account through the register page's form; its member id. */
	static String register(String name, String password) throws Exception {
		// The password is sent twice, as the form's two password fields.
		String page = fetch(System.getProperty("kkgamebox.web") + "login/zhuce_n.php", "type=1&mac=m&username="
				+ name + "&password=" + password + "&password2=" + password);
		// The register page answers with a registerSuccsee call, and the third quoted argument,
		// all digits, is taken as the member id.
		Matcher m = Pattern.compile("registerSuccsee\\(\"[^\"]*\", \"[^\"]*\", \"(\\d+)\"").matcher(page);
		// The whole page is the failure message, so a refused registration shows the server's
		// answer.
		assertTrue(page, m.find());
		return m.group(1);
	}

	static String freshName() {
		// nanoTime makes each name distinct within a run, so registrations do not collide with
		// earlier accounts.
		return "t11a" + System.nanoTime();
	}

	/** Stores a login as LoginActivity does. */
	static void loggedIn(String name, String password, String uid) {
		// The same user_login_info preferences file that NewsRulesTest reads back after a refused
		// login.
		SharePreferenceUtil u = new SharePreferenceUtil(KKGameBox.getInstance_2(), "user_login_info");
		u.setUserName(name);
		u.setUserPassword(password);
		u.setUserID(uid);
		u.setUserExperience("0");
		// 1 marks the user as logged in; NewsRulesTest expects it back at 0 after the server
		// rejects the user.
		KKGameBox.USER_STATE = 1;
	}

	static Intent article(String id) {
		return new Intent().putExtra("NewsID", id);
	}

	static int count(TextView header) {
		// Strips the suffix and parses the rest, so "5条评论" gives 5. Any other text throws, which
		// is why callers first wait for the suffix.
		return Integer.parseInt(header.getText().toString().replace("条评论", ""));
	}

	/** The pager page holding the text. */
	static View pageOf(View tab, String text) {
		// The pager keeps several pages as children, and each is searched in child order.
		ViewPager pager = tab.findViewById(R.id.news_content_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Returns the first page whose shown text contains the title; null means no loaded
			// page holds it yet.
			if (visibleTexts(pager.getChildAt(i)).contains(text)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	// ---- the jobs

	@Test
	public void robFeedListsArticlesUnderTheBannerAndARowOpensTheArticle() {
		HomeActivity home = home();
		View tab = newsTab(home);
		// The feed loads asynchronously; one known title marks it as shown.
		waitFor(() -> visibleTexts(tab).contains("《江湖奇缘》侠客礼包仅剩最后一份"));
		assertTrue(visibleTexts(tab).contains("《月影忍者》首发礼包开抢"));
		ViewPager banner = tab.findViewById(R.id.news_first_ad_viewpager);
		waitFor(() -> banner.getAdapter() != null);

		// The tap reaches the row's click listener, which must start the article with NewsID "2"
		// and CommentNum "0".
		tap(tab, "《谋略三国》元宝礼包限量领取");
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsInfoWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("NewsID"));
		assertEquals("0", next.getStringExtra("CommentNum"));
	}

	@Test
	public void eachCategoryTabLoadsItsOwnList() {
		HomeActivity home = home();
		View tab = newsTab(home);
		// Each call opens one category tab. The third title belongs to another category and must
		// be absent from the page.
		assertTrue(shows(tab, R.id.news_viewpage_activity_ly, "谋略三国跨服国战赛季", "萌宠消消乐冬日挑战赛", "服务器维护公告（12月20日）"));
		assertTrue(shows(tab, R.id.news_viewpage_announcement_ly, "服务器维护公告（12月20日）", "礼包中心规则调整说明", "《机甲风暴》开启全平台公测"));
		assertTrue(shows(tab, R.id.news_viewpage_newsinfo_ly, "《机甲风暴》开启全平台公测", "《太空殖民地》抢先体验版发布", "谋略三国跨服国战赛季"));
		// pageOf narrows the tap to the newsinfo page, because the same title also appears on the
		// announcement page still held by the pager.
		tap(pageOf(tab, "《机甲风暴》开启全平台公测"), "《机甲风暴》开启全平台公测");
		assertEquals("9", shadowOf(home).getNextStartedActivity().getStringExtra("NewsID"));
	}

	/** Taps a category tab; whether its page then lists both titles and not the other category's. */
	static boolean shows(View tab, int tabId, String title, String other, String notHere) {
		tab.findViewById(tabId).performClick();
		// Waits until some loaded page shows the title, since each tab loads its list after the
		// click.
		waitFor(() -> pageOf(tab, title) != null);
		String page = visibleTexts(pageOf(tab, title));
		return page.contains(other) && !page.contains(notHere);
	}

	@Test
	public void articleLoadsItsPageCountsItsCommentsAndOpensItsGame() throws Exception {
		NewsInfoWebViewActivity a = open(NewsInfoWebViewActivity.class, article("7"));
		TextView header = a.findViewById(R.id.TOP_RIGHT_RECOMMEDNTV);
		// The count is known once the header gains its suffix.
		waitFor(() -> header.getText().toString().endsWith("条评论"));
		assertTrue(count(header) >= 2);
		String url = shadowOf((WebView) a.findViewById(R.id.info_webview)).getLastLoadedUrl();
		// An article's page URL is NEWSINFO_URL followed by its id.
		assertEquals(KKGameBoxConstant.NEWSINFO_URL + "7", url);
		// Fetching the page directly confirms that it names a related game, which menu item 0
		// opens below.
		assertTrue(fetch(url, null).contains("相关游戏：星落远征"));

		// The header click must open the comment list with the same NewsID.
		header.performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoReListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("7", list.getStringExtra("NewsID"));

		// The related game is looked up asynchronously, so the wait peeks without consuming the
		// intent before reading it.
		menu(a, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("1", game.getStringExtra("gameID"));
	}

	@Test
	public void commentOnAnArticleRaisesItsCount() throws Exception {
		String name = freshName();
		loggedIn(name, "pw1", register(name, "pw1"));
		NewsInfoWebViewActivity a = open(NewsInfoWebViewActivity.class, article("8"));
		TextView header = a.findViewById(R.id.TOP_RIGHT_RECOMMEDNTV);
		waitFor(() -> header.getText().toString().endsWith("条评论"));
		// Read after loading so that the post can be checked as exactly one more.
		int before = count(header);

		EditText box = a.findViewById(R.id.info_content_rt);
		// Spaces and angle brackets are in the text on purpose; the server's list later holds it
		// with both removed.
		box.setText("温室系统 <好玩>");
		a.findViewById(R.id.info_content_send_ly).performClick();
		// Both the success toast and the header raised by one must appear.
		waitFor(() -> "评论成功".equals(toast()) && count(header) == before + 1);
		assertEquals("", box.getText().toString());
		// The server's own comment list must hold the cleaned text and the new account's name.
		String list = fetch(System.getProperty("kkgamebox.url") + "get_common.php?act=info_comment_list&info_id=8", null);
		assertTrue(list, list.contains("温室系统好玩") && list.contains(name));
	}

	@Test
	public void commentsListShowsAPostedCommentAndALikeCountsIt() throws Exception {
		String name = freshName();
		loggedIn(name, "pw1", register(name, "pw1"));
		InfoReListActivity a = open(InfoReListActivity.class, article("9"));
		View screen = a.getWindow().getDecorView();
		((EditText) a.findViewById(R.id.info_list_content_rt)).setText("公测 冲了");
		// The shown comment has its space removed, so the row is found by the stripped form below.
		a.findViewById(R.id.info_list_send_ly).performClick();
		waitFor(() -> find(screen, "公测冲了") != null);
		View row = rowOf(find(screen, "公测冲了"));
		assertTrue(visibleTexts(row).contains(name));
		// A new comment starts with 0 likes.
		assertEquals("0", ((TextView) row.findViewById(R.id.game_comment_item_content_right_goodtv)).getText().toString());

		row.findViewById(R.id.game_comment_item_content_right_goodim).performClick();
		// The row is looked up again inside the condition, so a list rebuilt after the like is
		// still read correctly.
		waitFor(() -> "点赞成功".equals(toast()) && "1".equals(((TextView) rowOf(find(screen, "公测冲了"))
				.findViewById(R.id.game_comment_item_content_right_goodtv)).getText().toString()));

		// A posted comment makes back finish the screen with infocallback "1" for its caller.
		a.findViewById(R.id.TOP_BACK_BUTTON).performClick();
		assertTrue(a.isFinishing());
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("infocallback"));
	}

	/** Opens the article's top-right menu and taps the item. */
	static void menu(NewsInfoWebViewActivity a, int item) {
		// The settings button opens a PopupWindow, found as the application's latest one.
		a.findViewById(R.id.TOP_RIGHT_SETTINGBUTTON).performClick();
		PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView items = menu.getContentView().findViewById(R.id.custom_titlemenu_lv);
		// Position and id are both the item index, and no view is passed.
		items.performItemClick(null, item, item);
	}

	/** The list row holding a view. */
	static View rowOf(View v) {
		// Climbs until the parent is a ListView, so the view must sit inside a list row.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
