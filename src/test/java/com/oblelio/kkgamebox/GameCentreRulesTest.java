/*
 * Forces the game-centre screens down their failure paths by pointing static URL fields at a dead
 * port. Each field is restored in a finally block, so later tests reach the live server again.
 * dead() rewrites the base address, and failed() waits for the network-error toast, checks the
 * retry layout and clears the toast record. Retries are tapped after the restore, so each one
 * reloads from the live server. The last test claims a gift from a game's details screen, where
 * login is checked before the game is.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.GameRankActivity;
import com.oblelio.kkgamebox.ui.activity.GiftDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;
import com.oblelio.kkgamebox.ui.activity.SearchActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The failure branches the game-centre jobs rest on, and the game-details way to claim a gift. */
@Config(qualifiers = "h2000dp")
public class GameCentreRulesTest extends AppTest {

	/** The URL on a port where nothing listens: its requests fail as they do without a network. */
	static String dead(String url) {
		// Only the part equal to the kkgamebox.url property is swapped. Port 1 on the loopback
		// address refuses the connection at once.
		return url.replace(System.getProperty("kkgamebox.url"), "http://127.0.0.1:1/");
	}

	static void failed(View error) {
		// The error toast comes from a background reply, so the helper waits for it before
		// checking the layout.
		waitFor(() -> "网络链接异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, error.getVisibility());
		// Clearing the toast record makes the next failed() wait for a new toast instead of
		// matching this one.
		ShadowToast.reset();
	}

	@Test
	public void homeOfflineShowsTheErrorPageAndRetryReloadsOnceOnline() {
		// Set here because this class does not inherit GameCentreTest's @Before.
		KKGameBox.UpdataType = 1;
		String ad = KkGameBoxNetConstant.GAMESELECT_AD_URL;
		KkGameBoxNetConstant.GAMESELECT_AD_URL = dead(ad);
		HomeActivity home;
		View error, retry;
		try {
			// The device is offline as well, so the retry below fails again while the ad URL is
			// still dead.
			LaunchTest.offline();
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			error = home.findViewById(R.id.game_select_net_ly);
			failed(error);
			// The offline bar next to the page's error layout is shown too.
			assertEquals(View.VISIBLE, ((View) error.getParent()).findViewById(R.id.game_content_net_ly).getVisibility());
			retry = error.findViewById(R.id.net_rstar_btn);
			retry.performClick();
			// A retry while offline keeps the error page up.
			assertEquals(View.VISIBLE, error.getVisibility());
		} finally {
			KkGameBoxNetConstant.GAMESELECT_AD_URL = ad;
		}
		// With the URL restored and the network back, the same retry loads today's pick and hides
		// the error page.
		GameCentreTest.online();
		retry.performClick();
		View today = home.findViewById(R.id.game_select_today_ly);
		waitFor(() -> visibleTexts(today).contains("月影忍者"));
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void homeDownloadButtonsDoNothingBeforeTodaysReply() {
		KKGameBox.UpdataType = 1;
		String today = KkGameBoxNetConstant.GAMESELECT_TODAY_URL;
		KkGameBoxNetConstant.GAMESELECT_TODAY_URL = dead(today);
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			View download = home.findViewById(R.id.game_today_download_btn);
			// The wait makes sure the button has its listener, so the click below is a real one.
			// With today's reply failed, neither this button nor the recommend button starts a
			// screen.
			waitFor(download::hasOnClickListeners);
			download.performClick();
			home.findViewById(R.id.game_content_recommend_left_btn).performClick();
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		} finally {
			KkGameBoxNetConstant.GAMESELECT_TODAY_URL = today;
		}
	}

	@Test
	public void homeLeftBeforeItsFirstRequestFailsShowsNoToast() throws Exception {
		KKGameBox.UpdataType = 1;
		String ad = KkGameBoxNetConstant.GAMESELECT_AD_URL;
		// A server that takes the connection and never answers; closing it fails the request.
		try (ServerSocket silent = new ServerSocket(0)) {
			KkGameBoxNetConstant.GAMESELECT_AD_URL = ad.replace(System.getProperty("kkgamebox.url"),
					"http://127.0.0.1:" + silent.getLocalPort() + "/");
			// setup() sends the request while it is still pending, so the error layout is hidden.
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
			View error = home.get().findViewById(R.id.game_select_net_ly);
			assertEquals(View.GONE, error.getVisibility());
			// The screen is torn down while the request hangs; closing the socket then makes the
			// request fail after destroy.
			home.pause().stop().destroy();
			silent.close();
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			// The late failure still shows the error layout on the destroyed screen, but no toast
			// appears.
			assertEquals(null, ShadowToast.getLatestToast());
		} finally {
			KkGameBoxNetConstant.GAMESELECT_AD_URL = ad;
		}
	}

	@Test
	public void nothingFoundShowsTheEmptyPageAndAFailedConnectionTheRetryPage() {
		// The server knows no gift with this id. The screen shows its empty layout and a
		// gift-missing toast, not the retry layout.
		Intent none = new Intent(LaunchTest.app(), GiftDetailsActivity.class).putExtra("giftID", "99");
		GiftDetailsActivity missing = GameCentreTest.open(GiftDetailsActivity.class, none, R.id.gift_details_loading_ly);
		assertEquals(View.VISIBLE, missing.findViewById(R.id.gift_details_nothing_ly).getVisibility());
		assertEquals(View.GONE, missing.findViewById(R.id.gift_details_net_ly).getVisibility());
		assertEquals("礼包不存在", ShadowToast.getTextOfLatestToast());

		// The four URLs are kept for the restore in finally; every screen below is built while all
		// four are dead.
		String[] urls = {KkGameBoxNetConstant.GIFT_DETAILS_URL, KkGameBoxNetConstant.GAMERANK_LIST_URL,
				KkGameBoxNetConstant.SEARCH_HOTWORD_URL, KkGameBoxNetConstant.GAMESELECT_TODAY_URL};
		GiftDetailsActivity gift;
		GameRankActivity rank;
		SearchActivity search;
		try {
			KkGameBoxNetConstant.GIFT_DETAILS_URL = dead(urls[0]);
			KkGameBoxNetConstant.GAMERANK_LIST_URL = dead(urls[1]);
			KkGameBoxNetConstant.SEARCH_HOTWORD_URL = dead(urls[2]);
			KkGameBoxNetConstant.GAMESELECT_TODAY_URL = dead(urls[3]);
			KKGameBox.UpdataType = 1;
			// The home screen fails on its today request and shows its error layout.
			failed(Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.game_select_net_ly));
			gift = Robolectric.buildActivity(GiftDetailsActivity.class,
					new Intent(LaunchTest.app(), GiftDetailsActivity.class).putExtra("giftID", "1")).setup().get();
			failed(gift.findViewById(R.id.gift_details_net_ly));
			// A failed connection shows the retry layout and keeps the empty layout hidden, the
			// reverse of gift 99 above.
			assertEquals(View.GONE, gift.findViewById(R.id.gift_details_nothing_ly).getVisibility());
			rank = Robolectric.buildActivity(GameRankActivity.class).setup().get();
			failed(rank.findViewById(R.id.game_rank_net_ly));
			search = Robolectric.buildActivity(SearchActivity.class).setup().get();
			failed(search.findViewById(R.id.search_act_net_ly));
		} finally {
			// Restored before the retries below, so each retry reaches the live server.
			KkGameBoxNetConstant.GIFT_DETAILS_URL = urls[0];
			KkGameBoxNetConstant.GAMERANK_LIST_URL = urls[1];
			KkGameBoxNetConstant.SEARCH_HOTWORD_URL = urls[2];
			KkGameBoxNetConstant.GAMESELECT_TODAY_URL = urls[3];
		}
		gift.findViewById(R.id.gift_details_net_ly).findViewById(R.id.net_rstar_btn).performClick();
		waitFor(() -> visibleTexts(gift.getWindow().getDecorView()).contains("星落远征新手礼包"));
		rank.findViewById(R.id.game_rank_net_ly).findViewById(R.id.net_rstar_btn).performClick();
		ListView rows = rank.findViewById(R.id.game_rank_content_list);
		// The rank retry fills the list with its twelve games and hides the error layout.
		waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 12);
		assertEquals(View.GONE, rank.findViewById(R.id.game_rank_net_ly).getVisibility());
		search.findViewById(R.id.search_act_net_ly).findViewById(R.id.net_rstar_btn).performClick();
		GridView words = search.findViewById(R.id.search_word_content_gv);
		// The search retry loads the six hot words.
		waitFor(() -> words.getAdapter().getCount() == 6);
	}

	@Test
	public void detailsGiftRowAsksForLoginFirstThenTheGameThenClaims() throws Exception {
		Intent intent = new Intent(LaunchTest.app(), GameDetailsActivity.class).putExtra("gameID", "6");
		// Built directly, without the home screen; the gift list loads with the details.
		GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
		ListView gifts = details.findViewById(R.id.game_details_gift_list);
		// Waits until the adapter is set, holds the one gift and has its row laid out, so
		// getChildAt(0) below is that row.
		waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 1 && gifts.getChildCount() == 1);
		assertTrue(visibleTexts(gifts), visibleTexts(gifts).contains("谋略三国元宝礼包\n剩余2%"));
		// When not logged in, the claim button starts the login screen before any install check.
		gifts.getChildAt(0).findViewById(R.id.user_del_order_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		GameCentreGiftTest.logIn("t9row" + System.nanoTime());
		// Once logged in but without the game, the claim shows a toast, not the dialog the gift
		// details screen uses.
		gifts.getChildAt(0).findViewById(R.id.user_del_order_btn).performClick();
		assertEquals("你要安装了游戏之后才能领取领礼包哦~", ShadowToast.getTextOfLatestToast());

		GameCentreTest.install("com.example.game.threekingdoms");
		// A new details screen is built after installing, and its row is claimed from there.
		GameDetailsActivity again = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
		ListView rows = again.findViewById(R.id.game_details_gift_list);
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.user_del_order_btn).performClick();
		String code = visibleTexts(GameCentreGiftTest.dialog("领取成功").getWindow().getDecorView());
		// This code starts with a different prefix from gift 4's.
		assertTrue(code, code.contains("激活码： MLSG-"));
	}
}
