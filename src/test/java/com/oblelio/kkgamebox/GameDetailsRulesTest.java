/*
 * Exercises the refusal and error paths of the game details screen and of the comment screen it
 * opens, reusing the helpers of GameDetailsTest to open the screen, switch the simulated network,
 * fake a login and read the latest toast. Every test first calls freshDevice, so storage and the
 * download list start the same way each time. The tests rely on server answers: ID "999" is
 * unknown, game "2" has no guides, and user ID "99999" is refused as a login.
 */
package com.oblelio.kkgamebox;

import static com.oblelio.kkgamebox.GameDetailsTest.MOBILE;
import static com.oblelio.kkgamebox.GameDetailsTest.OFFLINE;
import static com.oblelio.kkgamebox.GameDetailsTest.loggedIn;
import static com.oblelio.kkgamebox.GameDetailsTest.network;
import static com.oblelio.kkgamebox.GameDetailsTest.open;
import static com.oblelio.kkgamebox.GameDetailsTest.resOf;
import static com.oblelio.kkgamebox.GameDetailsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.UserFeedbackActivity;
import com.oblelio.kkgamebox.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The checks and error paths under the game-details jobs. */
public class GameDetailsRulesTest extends AppTest {

	@Before
	public void setUp() {
		// Runs before each test, so a download list or storage state left by another test class
		// cannot leak in.
		GameDetailsTest.freshDevice();
	}

	/**
	 * True only when the view is in the hierarchy and is VISIBLE itself; unlike isShown, a hidden
	 * parent does not make this false.
	 */
	static boolean shown(GameDetailsActivity a, int id) {
		return a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void unknownGameShowsNothingAndKeepsFavouriteAndShareOff() {
		// open has already waited for the loading layout to go GONE, so the empty and network
		// layouts checked here are final.
		GameDetailsActivity a = open("999", "?");
		assertTrue(shown(a, R.id.game_details_nothing_ly));
		assertFalse(shown(a, R.id.game_details_net_ly));
		assertEquals("游戏不存在", toast());
		// With no game loaded, the heart and share buttons stay unclickable.
		assertFalse(a.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).isClickable());
		assertFalse(a.findViewById(R.id.TOP_SHARE_IMAGEBUTTON).isClickable());
		// The comments layout is looked up with a null check because it only exists once the tab
		// is opened; an unknown game must end in the empty layout, not the network one.
		a.findViewById(R.id.gameinfo_comments_tv).performClick();
		waitFor(() -> a.findViewById(R.id.gameinfo_comments_loading_ly) != null
				&& a.findViewById(R.id.gameinfo_comments_loading_ly).getVisibility() == View.GONE);
		assertTrue(shown(a, R.id.gameinfo_comments_nothing_ly));
		assertFalse(shown(a, R.id.gameinfo_comments_net_ly));
	}

	@Test
	public void favouriteHeartFollowsTheServer() {
		loggedIn();
		// Opened before the favourite is added elsewhere, so this screen's heart keeps its old,
		// off state.
		GameDetailsActivity stale = open("3", "深海探险队");
		ImageView staleHeart = stale.findViewById(R.id.TOP_LOVE_IMAGEVIEW);
		// Offline, the click is refused with the network toast before any request is made.
		network(OFFLINE);
		stale.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).performClick();
		assertEquals("网络未连接，请检查网络设置", toast());
		network(MOBILE);
		// A second screen for the same game adds the favourite on the server.
		GameDetailsActivity other = open("3", "深海探险队");
		other.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		// A new screen reads the favourite from the server when it opens, so its heart is on.
		GameDetailsActivity again = open("3", "深海探险队");
		assertEquals(R.drawable.ic_favorite_endpage_news_on, resOf(again.findViewById(R.id.TOP_LOVE_IMAGEVIEW)));
		// The stale screen asks to add again; the server's "already favourited" answer turns its
		// heart on instead of leaving it off.
		stale.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).performClick();
		waitFor(() -> "已经收藏过了".equals(toast()));
		assertEquals(R.drawable.ic_favorite_endpage_news_on, resOf(staleHeart));
		// Now that the heart is on, the next click removes the favourite.
		stale.findViewById(R.id.TOP_LOVE_IMAGEBUTTON).performClick();
		waitFor(() -> "已取消收藏".equals(toast()));
		assertEquals(R.drawable.ic_favorite_endpage_news_off, resOf(staleHeart));
	}

	/**
	 * Builds the comment screen with the extras the details screen sends and types two characters,
	 * so the empty-content check cannot be the reason for a refusal.
	 */
	static UserFeedbackActivity commentScreen(String gameID) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedbackActivity.class)
				.putExtra("gameID", gameID).putExtra("title", "发表评论");
		UserFeedbackActivity post = Robolectric.buildActivity(UserFeedbackActivity.class, intent).setup().get();
		((EditText) post.findViewById(R.id.user_feedback_content_et)).setText("好玩");
		return post;
	}

	@Test
	public void commentNeedsNetworkAndALiveLogin() {
		UserFeedbackActivity post = commentScreen("4");
		// With no saved login, sending is refused and LoginActivity is started.
		post.findViewById(R.id.TOP_RIGHT_SENDBUTTON).performClick();
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		// Writes to the same "user_login_info" store that loggedIn uses, with an ID the server
		// does not know, to stand for a login that is no longer valid.
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "user_login_info");
		user.setUserName("gone");
		user.setUserID("99999");
		// The network check comes after the login check: with a name saved, being offline now
		// gives the network toast.
		network(OFFLINE);
		post.findViewById(R.id.TOP_RIGHT_SENDBUTTON).performClick();
		assertEquals("网络未连接，请检查网络设置", toast());
		network(MOBILE);
		post.findViewById(R.id.TOP_RIGHT_SENDBUTTON).performClick();
		// The server refuses the ID: the user is sent to log in again, the saved ID is cleared to
		// "", and the comment screen stays open.
		waitFor(() -> "请重新登录".equals(toast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", user.getUserID());
		assertFalse(post.isFinishing());
	}

	@Test
	public void strategyWaitsOfflineForRetryAndAGameWithoutGuidesShowsNothing() {
		// Going offline before opening makes the strategy tab's first load fail into its network
		// layout.
		network(OFFLINE);
		GameDetailsActivity a = open("1", "星落远征");
		a.findViewById(R.id.gameinfo_strategy_tv).performClick();
		// Idling the main looper runs the posted tab switch and its offline check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a, R.id.game_strategy_net_ly));
		network(MOBILE);
		// The retry button is looked up inside the strategy network layout, so the one clicked
		// belongs to this tab.
		a.findViewById(R.id.game_strategy_net_ly).findViewById(R.id.net_rstar_btn).performClick();
		waitFor(() -> !shown(a, R.id.game_strategy_loading_ly));
		assertTrue(shown(a, R.id.game_strategy_content_list3));
		// Game 2 has no guides, so the tab shows its empty layout and no "更多" link.
		GameDetailsActivity b = open("2", "像素农场");
		b.findViewById(R.id.gameinfo_strategy_tv).performClick();
		waitFor(() -> b.findViewById(R.id.game_strategy_loading_ly) != null && !shown(b, R.id.game_strategy_loading_ly));
		assertTrue(shown(b, R.id.game_strategy_nothing_ly));
		assertFalse(GameDetailsTest.texts(b).contains("更多"));
	}
}
