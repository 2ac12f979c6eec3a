/*
 * Checks that screens recover when the server refuses a request. The day activity list and a
 * game's gift list are sent to act names the server does not know by editing static URLs in
 * KkGameBoxNetConstant, which are restored in finally. The favourite button is driven through
 * login while the server already holds that favourite. serverGet reads a raw answer from the base
 * address in the kkgamebox.url property.
 */
package com.oblelio.kkgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.oblelio.kkgamebox.net.KkGameBoxNetConstant;
import com.oblelio.kkgamebox.ui.activity.GameActListActivity;
import com.oblelio.kkgamebox.ui.activity.GameDetailsActivity;
import com.oblelio.kkgamebox.ui.activity.LoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The failure handlers reach their screens. The stand-in refuses
 * a request the app sends under an act it does not know, or a favourite that is already one.
 */
public class PushFailureHandlersTest extends AppTest {

	/**
	 * Used to build intents and to write the login preferences directly.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	static String serverGet(String query) throws Exception {
		try (InputStream in = new URL(System.getProperty("kkgamebox.url") + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void refusedDayListTakesTheLoadingViewDown() {
		String url = KkGameBoxNetConstant.GAME_DAYACTLIST_URL;
		// Only the act name changes, so the request reaches the same server under an act it
		// refuses.
		KkGameBoxNetConstant.GAME_DAYACTLIST_URL = url.replace("act=calendar_list", "act=calendar_lost");
		try {
			Intent day = new Intent(app, GameActListActivity.class).putExtra("ActDay", GameCentreCalendarTest.shifted(2026, 12, 12).toString());
			Activity list = Robolectric.buildActivity(GameActListActivity.class, day).setup().get();
			// On refusal the loading view must come down, the nothing layout must show, and the
			// server's message is toasted.
			waitFor(() -> list.findViewById(R.id.game_actlist_loading_ly).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, list.findViewById(R.id.game_actlist_nothing_ly).getVisibility());
			assertEquals("未知的请求", ShadowToast.getTextOfLatestToast());
		} finally {
			KkGameBoxNetConstant.GAME_DAYACTLIST_URL = url;
		}
	}

	@Test
	public void refusedGiftListTakesTheGiftSpinnerDown() {
		String url = KkGameBoxNetConstant.GAME_GIFT_LIST_URL;
		// "act=gift" becomes "act=gifts", an act the server refuses.
		KkGameBoxNetConstant.GAME_GIFT_LIST_URL = url.replace("act=gift", "act=gifts");
		try {
			Intent game = new Intent(app, GameDetailsActivity.class).putExtra("gameID", "9");
			Activity details = Robolectric.buildActivity(GameDetailsActivity.class, game).setup().get();
			View spinner = details.findViewById(R.id.game_details_gift_loading_ly);
			// Waiting for the game's name first lets the rest of the page load before the spinner
			// is checked.
			waitFor(() -> visibleTexts(details.getWindow().getDecorView()).contains("萌宠消消乐"));
			waitFor(() -> spinner.getVisibility() == View.GONE);
		} finally {
			KkGameBoxNetConstant.GAME_GIFT_LIST_URL = url;
		}
	}

	@Test
	public void favouriteAddedAfterLoginThatIsAlreadyOneShowsAsFavourite() throws Exception {
		// Seeds the favourite for user 1 on game 10, so the add made after login hits an existing
		// one.
		assertTrue(serverGet("get_common.php?act=add_game_fav&game_id=10&user_id=1").matches(".*\"code\":(1|5).*"));
		Intent game = new Intent(app, GameDetailsActivity.class).putExtra("gameID", "10");
		Activity details = Robolectric.buildActivity(GameDetailsActivity.class, game).setup().get();
		View love = details.findViewById(R.id.TOP_LOVE_IMAGEBUTTON);
		// The favourite button becomes clickable only once the details have loaded.
		waitFor(love::isClickable);
		// With no login, the click starts LoginActivity for a result instead of adding.
		love.performClick();
		ShadowActivity.IntentForResult login = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// commit writes the uid synchronously, before the login result below makes the screen add
		// again as user 1.
		app.getSharedPreferences("user_login_info", 0).edit().putString("uid", "1").commit();
		// The logincallback "1" result resumes the favourite add that was interrupted by login.
		shadowOf(details).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("logincallback", "1"));
		waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		ImageView icon = details.findViewById(R.id.TOP_LOVE_IMAGEVIEW);
		// Even when refused as a duplicate, the icon switches to the on drawable.
		assertEquals(R.drawable.ic_favorite_endpage_news_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
